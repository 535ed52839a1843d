/*
 * Wires the gender control of the room user screen to the activity; onThrottleClick is the only
 * method here that reaches the activity.
 */
package app.home;

import android.view.View;

import com.evdarex.sliao.ui.home.RoomUserScreenActivity;

import app.media.ClickThrottleListener;

/**
 * Passes onThrottleClick to RoomUserScreenActivity.forwardGenderClick with the held activity and
 * clicked view.
 */
public final class RoomUserScreenGenderClick implements ClickThrottleListener {
    /**
     * Set once at construction and handed to forwardGenderClick on each click.
     */
    public final RoomUserScreenActivity activity;

    public RoomUserScreenGenderClick(RoomUserScreenActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onThrottleClick(View v) {
        RoomUserScreenActivity.forwardGenderClick(this.activity, v);
    }
}
