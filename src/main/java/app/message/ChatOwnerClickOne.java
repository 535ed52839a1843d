/*
 * Routes a click through ClickThrottleHelper and then to VisitorListFragment.openVisitorListFrom.
 * The fragment is captured once at construction.
 */
package app.message;

import android.view.View;

import app.media.ClickThrottleHelper;
import app.media.ClickThrottleListener;

public final class ChatOwnerClickOne implements ClickThrottleListener {
    public final VisitorListFragment target;

    public ChatOwnerClickOne(VisitorListFragment target) {
        this.target = target;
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
        // The static call takes the captured fragment as its first argument, followed by the
        // clicked view.
        VisitorListFragment.openVisitorListFrom(target, view);
    }
}
