package app.home;

import android.view.View;

import app.media.ClickThrottleListener;

/**
 * Passes onThrottleClick to HomeFragment.handleTaskCenterClickBridge with the held fragment and clicked
 * view.
 */
public final class HomeTaskCenterClick implements ClickThrottleListener {
    public final HomeFragment homeFragment;

    public HomeTaskCenterClick(HomeFragment homeFragment) {
        this.homeFragment = homeFragment;
    }

    @Override
    public final void onThrottleClick(View v) {
        HomeFragment.handleTaskCenterClickBridge(this.homeFragment, v);
    }
}
