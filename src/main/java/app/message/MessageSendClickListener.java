/*
 * Forwards each onThrottleClick to MessageHomeFragment.bindRewardTaskClick with the fragment, the
 * ChatItem and the View captured at construction, followed by the clicked view. The stored view
 * and the clicked view travel as separate arguments.
 */
package app.message;

import android.view.View;

import app.media.ClickThrottleListener;
import app.task.ChatItem;
import com.evdarex.sliao.ui.message.MessageHomeFragment;

public final class MessageSendClickListener implements ClickThrottleListener {
    public final MessageHomeFragment fragment;
    public final ChatItem item;
    public final View view;

    public MessageSendClickListener(MessageHomeFragment fragment, ChatItem item, View view) {
        this.fragment = fragment;
        this.item = item;
        this.view = view;
    }

    @Override
    public final void onThrottleClick(View view) {
        MessageHomeFragment.bindRewardTaskClick(fragment, item, this.view, view);
    }
}
