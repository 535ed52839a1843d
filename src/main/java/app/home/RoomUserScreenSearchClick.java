/*
 * Wires the search control of the room user screen to the activity; the listener keeps no state
 * beyond the activity and forwards the clicked view unchanged.
 */
package app.home;

import android.view.View;

import com.evdarex.sliao.ui.home.RoomUserScreenActivity;

import app.media.ClickThrottleListener;

/**
 * Passes onThrottleClick to RoomUserScreenActivity.forwardSearchClick with the held activity and
 * clicked view.
 */
public final class RoomUserScreenSearchClick implements ClickThrottleListener {
    /**
     * Set once at construction and handed to forwardSearchClick on each click.
     */
    public final RoomUserScreenActivity activity;

    public RoomUserScreenSearchClick(RoomUserScreenActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onThrottleClick(View v) {
        RoomUserScreenActivity.forwardSearchClick(this.activity, v);
    }
}
