/*
 * Binds one task item click to MessageHomeFragment.bindCallTaskClick. The home fragment, a
 * ChatItem and a view are fixed at construction, and each click passes through ClickThrottleHelper
 * before being forwarded.
 */
package app.message;

import android.view.View;

import app.media.ClickThrottleHelper;
import app.media.ClickThrottleListener;
import app.task.ChatItem;

import com.evdarex.sliao.ui.message.MessageHomeFragment;

public final class MessageFragmentItemClickThree implements ClickThrottleListener {
    public final MessageHomeFragment target;
    public final ChatItem item;
    public final View view;

    public MessageFragmentItemClickThree(MessageHomeFragment target, ChatItem item, View view) {
        this.target = target;
        this.item = item;
        this.view = view;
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
        // this.view is the view stored at construction and view is the clicked one. The order of
        // the two matters to the callee, and omitting this. would send the clicked view twice.
        MessageHomeFragment.bindCallTaskClick(target, item, this.view, view);
    }
}
