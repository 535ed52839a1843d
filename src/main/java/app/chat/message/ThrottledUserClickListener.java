/*
 * User-click listener bound to a host handler and a user id. Each tap is handed to
 * ClickThrottleHelper, which may call back onThrottleClick, and that forwards to
 * ChatActionHandler.handleUserClick.
 */
package app.chat.message;

import android.view.View;

import app.media.ClickThrottleHelper;
import app.media.ClickThrottleListener;

public final class ThrottledUserClickListener implements ClickThrottleListener {
    public final ChatActionHandler host;
    public final long userId;

    public ThrottledUserClickListener(ChatActionHandler host, long userId) {
        this.host = host;
        this.userId = userId;
    }

    @Override
    public int getThrottleInterval() {
        // The interval comes from the helper, not from a constant here.
        return ClickThrottleHelper.getThrottleInterval(this);
    }

    @Override
    public void onClick(View v) {
        ClickThrottleHelper.performThrottledClick(this, v);
    }

    @Override
    public final void onThrottleClick(View v) {
        ChatActionHandler.handleUserClick(host, userId, v);
    }
}
