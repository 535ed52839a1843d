/*
 * Wires the real-person control of the room user screen to the activity; onThrottleClick is this
 * class's only path into the activity, adding no logic of its own.
 */
package app.home;

import android.view.View;

import com.evdarex.sliao.ui.home.RoomUserScreenActivity;

import app.media.ClickThrottleListener;

/**
 * Passes onThrottleClick to RoomUserScreenActivity.forwardRealPersonClick with the held activity
 * and clicked view.
 */
public final class RoomUserScreenRealPersonClick implements ClickThrottleListener {
    /**
     * Fixed at construction and passed along on each click.
     */
    public final RoomUserScreenActivity activity;

    public RoomUserScreenRealPersonClick(RoomUserScreenActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onThrottleClick(View v) {
        RoomUserScreenActivity.forwardRealPersonClick(this.activity, v);
    }
}
