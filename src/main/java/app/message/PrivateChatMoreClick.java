/*
 * Click listener bound to one PrivateChatActivity, fixed at construction. onClick and
 * getThrottleInterval both delegate to ClickThrottleHelper with this object, and onThrottleClick
 * passes the stored activity and the clicked view to PrivateChatActivity.onMoreClick.
 */
package app.message;

import android.view.View;

import app.media.ClickThrottleHelper;
import app.media.ClickThrottleListener;

import com.evdarex.sliao.ui.message.PrivateChatActivity;

public final class PrivateChatMoreClick implements ClickThrottleListener {

   public final PrivateChatActivity activity;

   public PrivateChatMoreClick(PrivateChatActivity activity) {this.activity = activity;
   }

   @Override
   public int getThrottleInterval() {
      return ClickThrottleHelper.getThrottleInterval(this);
   }

   @Override
   public void onClick(View view) {
      ClickThrottleHelper.performThrottledClick(this, view);
   }

   @Override
   public final void onThrottleClick(View view) {
      PrivateChatActivity.onMoreClick(this.activity, view);
   }
}
