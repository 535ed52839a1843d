/*
 * Forwards clicks to UserShareFragment.handleRetryClick. onClick routes this listener and the view
 * through ClickThrottleHelper, and onThrottleClick calls the static handler with the owner
 * fragment given at construction.
 */
package app.mine.click;

import android.view.View;

import app.media.ClickThrottleHelper;
import app.media.ClickThrottleListener;

/**
 * 功能按钮点击监听，转发给 UserShareFragment 处理。
 */
public final class FunctionClickListener implements ClickThrottleListener {

    /**
     * Owner passed to every forwarded click.
     */
    public final UserShareFragment owner;

    public FunctionClickListener(UserShareFragment owner) {
        this.owner = owner;
    }

    @Override
    public int getThrottleInterval() {
        return ClickThrottleHelper.getThrottleInterval(this);
    }

    @Override
    public void onClick(View v) {
        ClickThrottleHelper.performThrottledClick(this, v);
    }

    @Override
    public final void onThrottleClick(View v) {
        UserShareFragment.handleRetryClick(owner, v);
    }
}
