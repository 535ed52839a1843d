/*
 * Passes view clicks to ClickThrottleHelper and forwards the onThrottleClick callback to
 * HomeFragment's static rank bridge.
 */
package app.home;

import android.view.View;

import app.media.ClickThrottleHelper;
import app.media.ClickThrottleListener;

/**
 * 将节流后的点击转发给 HomeFragment。
 */
public final class HomeRankClick implements ClickThrottleListener {

    public final HomeFragment panel;

    public HomeRankClick(HomeFragment panel) {
        this.panel = panel;
    }

    @Override
    public int getThrottleInterval() {
        // The helper picks the interval; nothing here fixes it.
        return ClickThrottleHelper.getThrottleInterval(this);
    }

    @Override
    public void onClick(View v) {
        ClickThrottleHelper.performThrottledClick(this, v);
    }

    @Override
    public final void onThrottleClick(View v) {
        // Uses the panel given at construction, which never changes.
        HomeFragment.handleRankClickBridge(panel, v);
    }
}
