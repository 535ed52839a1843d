/*
 * Room-click listener bound to a host handler and a room id. Each tap is handed to
 * ClickThrottleHelper, which may call back onThrottleClick, and that forwards to
 * ChatActionHandler.handleRoomClick.
 */
package app.chat.message;

import android.view.View;

import app.media.ClickThrottleHelper;
import app.media.ClickThrottleListener;

public final class ThrottledRoomClickListener implements ClickThrottleListener {
    public final ChatActionHandler host;
    public final long roomId;

    public ThrottledRoomClickListener(ChatActionHandler host, long roomId) {
        this.host = host;
        this.roomId = roomId;
    }

    @Override
    public int getThrottleInterval() {
        return ClickThrottleHelper.getThrottleInterval(this);
    }

    @Override
    public void onClick(View v) {
        // Passes itself so the helper can call back onThrottleClick.
        ClickThrottleHelper.performThrottledClick(this, v);
    }

    @Override
    public final void onThrottleClick(View v) {
        ChatActionHandler.handleRoomClick(host, roomId, v);
    }
}
