/*
 * Routes a click through ClickThrottleHelper and then to MessageFragment.onNoticeBarClick. The
 * fragment is captured once at construction.
 */
package app.message;

import android.view.View;

import app.media.ClickThrottleHelper;
import app.media.ClickThrottleListener;

public final class ChatPanelClickTwo implements ClickThrottleListener {
    public final MessageFragment target;

    public ChatPanelClickTwo(MessageFragment target) {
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
        MessageFragment.onNoticeBarClick(target, view);
    }
}
