/*
 * Wires the reset control of the room user screen to the activity; the listener keeps no state
 * beyond the activity and forwards the clicked view unchanged.
 */
package app.home;

import android.view.View;

import com.evdarex.sliao.ui.home.RoomUserScreenActivity;

import app.media.ClickThrottleListener;

/**
 * Passes onThrottleClick to RoomUserScreenActivity.forwardResetClick with the held activity and
 * clicked view.
 */
public final class RoomUserScreenResetClick implements ClickThrottleListener {
    /**
     * Set once at construction and handed to forwardResetClick on each click.
     */
    public final RoomUserScreenActivity activity;

    public RoomUserScreenResetClick(RoomUserScreenActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onThrottleClick(View v) {
        RoomUserScreenActivity.forwardResetClick(this.activity, v);
    }
}
