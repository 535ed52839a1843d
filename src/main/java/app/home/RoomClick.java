package app.home;

import android.view.View;

import app.media.ClickThrottleListener;

/**
 * Passes onThrottleClick to HomeFragment.handleTaskCenterClickBridge with the held fragment and clicked
 * view.
 */
public final class RoomClick implements ClickThrottleListener {
    public final HomeFragment homeFragment;

    public RoomClick(HomeFragment homeFragment) {
        this.homeFragment = homeFragment;
    }

    @Override
    public final void onThrottleClick(View v) {
        HomeFragment.handleTaskCenterClickBridge(this.homeFragment, v);
    }
}
