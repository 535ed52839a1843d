/*
 * Forwards each onThrottleClick to RoomUserScreenActivity.forwardResultConfirm, passing the
 * activity given at construction and the clicked view; it holds no other state.
 */
package app.home;

import android.view.View;

import com.evdarex.sliao.ui.home.RoomUserScreenActivity;

import app.media.ClickThrottleListener;

public final class RoomUserScreenConfirmClick implements ClickThrottleListener {
    public final RoomUserScreenActivity activity;

    public RoomUserScreenConfirmClick(RoomUserScreenActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onThrottleClick(View v) {
        RoomUserScreenActivity.forwardResultConfirm(this.activity, v);
    }
}
