/*
 * Report-click listener bound to a host handler and a target id. Each tap is handed to
 * ClickThrottleHelper, which may call back onThrottleClick, and that forwards to
 * ChatActionHandler.handleReportClick.
 */
package app.chat.message;

import android.view.View;

import app.media.ClickThrottleHelper;
import app.media.ClickThrottleListener;

public final class ThrottledReportClickListener implements ClickThrottleListener {
    public final ChatActionHandler host;
    public final long targetId;

    public ThrottledReportClickListener(ChatActionHandler host, long targetId) {
        this.host = host;
        this.targetId = targetId;
    }

    @Override
    public int getThrottleInterval() {
        // The interval is looked up from the helper, not fixed here.
        return ClickThrottleHelper.getThrottleInterval(this);
    }

    @Override
    public void onClick(View v) {
        ClickThrottleHelper.performThrottledClick(this, v);
    }

    @Override
    public final void onThrottleClick(View v) {
        ChatActionHandler.handleReportClick(host, targetId, v);
    }
}
