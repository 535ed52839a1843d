/*
 * Sends view clicks through ClickThrottleHelper and forwards the onThrottleClick callback to
 * HomeFragment.handleVipClickBridge.
 */
package app.home;

import android.view.View;

import app.media.ClickThrottleHelper;
import app.media.ClickThrottleListener;

/**
 * 将节流后的点击转发给 HomeFragment。
 */
public final class HomeVipClick implements ClickThrottleListener {

    /**
     * Final, so all forwarded clicks reach this one fragment.
     */
    public final HomeFragment panel;

    public HomeVipClick(HomeFragment panel) {
        this.panel = panel;
    }

    @Override
    public int getThrottleInterval() {
        return ClickThrottleHelper.getThrottleInterval(this);
    }

    @Override
    public void onClick(View v) {
        // Any throttling decision is made by the helper, not here.
        ClickThrottleHelper.performThrottledClick(this, v);
    }

    @Override
    public final void onThrottleClick(View v) {
        HomeFragment.handleVipClickBridge(panel, v);
    }
}
