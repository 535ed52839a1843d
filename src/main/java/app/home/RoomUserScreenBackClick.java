/*
 * Wires the room user screen's back control to the activity; the listener does nothing itself
 * beyond forwarding the clicked view from onThrottleClick.
 */
package app.home;

import android.view.View;

import com.evdarex.sliao.ui.home.RoomUserScreenActivity;

import app.media.ClickThrottleListener;

/**
 * Passes onThrottleClick to RoomUserScreenActivity.forwardBackClick with the held activity and
 * clicked view.
 */
public final class RoomUserScreenBackClick implements ClickThrottleListener {
    /**
     * Fixed when the listener is made; every forwarded click targets this activity.
     */
    public final RoomUserScreenActivity activity;

    public RoomUserScreenBackClick(RoomUserScreenActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onThrottleClick(View v) {
        RoomUserScreenActivity.forwardBackClick(this.activity, v);
    }
}
