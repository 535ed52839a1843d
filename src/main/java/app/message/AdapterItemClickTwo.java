/*
 * Binds one chat item click to MessageFragment.onItemClickTwo. The fragment, the ChatItem and a
 * view are fixed when the listener is built. Each click goes through ClickThrottleHelper first,
 * and onThrottleClick then forwards all of them.
 */
package app.message;

import android.view.View;

import app.media.ClickThrottleHelper;
import app.media.ClickThrottleListener;
import app.task.ChatItem;

import app.message.MessageFragment;

public final class AdapterItemClickTwo implements ClickThrottleListener {
    public final MessageFragment target;
    public final ChatItem item;
    public final View view;

    public AdapterItemClickTwo(MessageFragment target, ChatItem item, View view) {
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
        // this.view is the view captured at construction and view is the clicked one. Both reach
        // the fragment in that order, so dropping the this. prefix would pass the clicked view
        // twice.
        MessageFragment.onItemClickTwo(target, item, this.view, view);
    }
}
