/*
 * Adapts a MessageListFragment to the MessageSource listener interface. Refresh requests are
 * handed to ListenerAttacher along with this callback, and filtering is delegated to the
 * fragment's static applyMessageFilter.
 */
package app.message;

import com.evdarex.sliao.ui.message.MessageListFragment;
import com.evdarex.sliao.ui.message.MessageSource;

import java.util.List;

public final class MessageFilterCallback implements MessageSource.MessageSourceListener {

   public final MessageListFragment fragment;

   public MessageFilterCallback(MessageListFragment fragment) {this.fragment = fragment;
   }

   @Override
   public void onRefreshRequested() {
      ListenerAttacher.attachListener(this);
   }

   @Override
   public final List filterMessages(MessageSource source, List list) {
      return MessageListFragment.applyMessageFilter(this.fragment, source, list);
   }
}
