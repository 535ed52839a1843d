/*
 * Click listener bound to one ConversationFragment, fixed at construction. onClick and
 * getThrottleInterval both delegate to ClickThrottleHelper with this object, and onThrottleClick
 * passes the stored fragment and the clicked view to ConversationFragment.onItemDeleteClick.
 */
package app.message;

import android.view.View;

import app.media.ClickThrottleHelper;
import app.media.ClickThrottleListener;

public final class MessageItemDeleteClick implements ClickThrottleListener {

   public final com.evdarex.sliao.ui.message.ConversationFragment fragment;

   public MessageItemDeleteClick(com.evdarex.sliao.ui.message.ConversationFragment fragment) {this.fragment = fragment;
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
      com.evdarex.sliao.ui.message.ConversationFragment.onItemDeleteClick(this.fragment, view);
   }
}
