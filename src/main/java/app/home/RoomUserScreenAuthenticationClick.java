/*
 * Wires one control of the room user screen to the activity's authentication handler;
 * onThrottleClick is this class's only path into the activity, and it adds no logic of its own.
 */
package app.home;

import android.view.View;

import com.evdarex.sliao.ui.home.RoomUserScreenActivity;

import app.media.ClickThrottleListener;

/**
 * Passes onThrottleClick to RoomUserScreenActivity.forwardAuthenticationClick with the held
 * activity and clicked view.
 */
public final class RoomUserScreenAuthenticationClick implements ClickThrottleListener {
    /**
     * Set once at construction and passed as the first argument on every click.
     */
    public final RoomUserScreenActivity activity;

    public RoomUserScreenAuthenticationClick(RoomUserScreenActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onThrottleClick(View v) {
        RoomUserScreenActivity.forwardAuthenticationClick(this.activity, v);
    }
}
