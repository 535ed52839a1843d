/*
 * Runs view clicks through ClickThrottleHelper and forwards the onThrottleClick callback to
 * HomeFragment's static same-city-tab bridge.
 */
package app.home;

import android.view.View;

import app.media.ClickThrottleHelper;
import app.media.ClickThrottleListener;

/**
 * 将节流后的点击转发给 HomeFragment。
 */
public final class HomeSameCityTabClick implements ClickThrottleListener {

    public final HomeFragment panel;

    public HomeSameCityTabClick(HomeFragment panel) {
        this.panel = panel;
    }

    @Override
    public int getThrottleInterval() {
        // The value is whatever the helper returns for this listener.
        return ClickThrottleHelper.getThrottleInterval(this);
    }

    @Override
    public void onClick(View v) {
        ClickThrottleHelper.performThrottledClick(this, v);
    }

    @Override
    public final void onThrottleClick(View v) {
        // The static bridge takes the fragment from panel.
        HomeFragment.handleSameCityTabBridge(panel, v);
    }
}
