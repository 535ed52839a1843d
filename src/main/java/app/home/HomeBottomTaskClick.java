/*
 * Routes view clicks through ClickThrottleHelper and forwards the onThrottleClick callback to
 * HomeFragment's static bottom-task bridge.
 */
package app.home;

import android.view.View;

import app.media.ClickThrottleHelper;
import app.media.ClickThrottleListener;

/**
 * 将节流后的点击转发给 HomeFragment。
 */
public final class HomeBottomTaskClick implements ClickThrottleListener {

    /**
     * Set once, so every forwarded click reaches this fragment.
     */
    public final HomeFragment panel;

    public HomeBottomTaskClick(HomeFragment panel) {
        this.panel = panel;
    }

    @Override
    public int getThrottleInterval() {
        // The interval comes from the helper, not from this class.
        return ClickThrottleHelper.getThrottleInterval(this);
    }

    @Override
    public void onClick(View v) {
        ClickThrottleHelper.performThrottledClick(this, v);
    }

    @Override
    public final void onThrottleClick(View v) {
        HomeFragment.handleBottomTaskBridge(panel, v);
    }
}
