/*
 * Sends view clicks through ClickThrottleHelper, then passes the onThrottleClick callback to
 * HomeFragment's static bottom-task-close bridge.
 */
package app.home;

import android.view.View;

import app.media.ClickThrottleHelper;
import app.media.ClickThrottleListener;

/**
 * 将节流后的点击转发给 HomeFragment。
 */
public final class HomeBottomTaskCloseClick implements ClickThrottleListener {

    public final HomeFragment panel;

    public HomeBottomTaskCloseClick(HomeFragment panel) {
        this.panel = panel;
    }

    @Override
    public int getThrottleInterval() {
        return ClickThrottleHelper.getThrottleInterval(this);
    }

    @Override
    public void onClick(View v) {
        // The helper receives the click along with this listener.
        ClickThrottleHelper.performThrottledClick(this, v);
    }

    @Override
    public final void onThrottleClick(View v) {
        // The fragment is passed in explicitly because the bridge is static.
        HomeFragment.handleBottomTaskCloseBridge(panel, v);
    }
}
