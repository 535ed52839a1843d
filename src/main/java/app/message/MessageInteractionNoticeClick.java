/*
 * Click listener bound to one MessageHomeFragment, fixed at construction. onClick and
 * getThrottleInterval both delegate to ClickThrottleHelper with this object, and onThrottleClick
 * passes the stored fragment and the clicked view to MessageHomeFragment.onInteractionNoticeClick.
 */
package app.message;

import android.view.View;

import app.media.ClickThrottleHelper;
import app.media.ClickThrottleListener;

public final class MessageInteractionNoticeClick implements ClickThrottleListener {

   public final com.evdarex.sliao.ui.message.MessageHomeFragment fragment;

   public MessageInteractionNoticeClick(com.evdarex.sliao.ui.message.MessageHomeFragment fragment) {this.fragment
           = fragment;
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
      com.evdarex.sliao.ui.message.MessageHomeFragment.onInteractionNoticeClick(this.fragment, view);
   }
}
