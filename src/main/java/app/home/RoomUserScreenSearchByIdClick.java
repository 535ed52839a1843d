/*
 * Wires the search-by-id control of the room user screen to the activity; onThrottleClick is the
 * only method here that reaches the activity.
 */
package app.home;

import android.view.View;

import com.evdarex.sliao.ui.home.RoomUserScreenActivity;

import app.media.ClickThrottleListener;

/**
 * Passes onThrottleClick to RoomUserScreenActivity.forwardSearchByIdClick with the held activity
 * and clicked view.
 */
public final class RoomUserScreenSearchByIdClick implements ClickThrottleListener {
    /**
     * Fixed when the listener is made; every forwarded click targets this activity.
     */
    public final RoomUserScreenActivity activity;

    public RoomUserScreenSearchByIdClick(RoomUserScreenActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onThrottleClick(View v) {
        RoomUserScreenActivity.forwardSearchByIdClick(this.activity, v);
    }
}
