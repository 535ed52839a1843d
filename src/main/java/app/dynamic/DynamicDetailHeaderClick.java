/*
 * Throttled click listener for DynamicDetailActivity. onClick gives the view to
 * ClickThrottleHelper, and onThrottleClick forwards to DynamicDetailActivity.onHeaderBridge with
 * the activity passed to the constructor.
 */
package app.dynamic;

import android.view.View;

import app.media.ClickThrottleHelper;
import app.media.ClickThrottleListener;

import com.evdarex.sliao.ui.dynamic.DynamicDetailActivity;

public final class DynamicDetailHeaderClick implements ClickThrottleListener {
    public final DynamicDetailActivity activity;

    public DynamicDetailHeaderClick(DynamicDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public int getThrottleInterval() {
        return ClickThrottleHelper.getThrottleInterval(this);
    }

    @Override
    public void onClick(View v) {
        // This method does not call the bridge itself; it only hands the view and this listener to
        // the helper.
        ClickThrottleHelper.performThrottledClick(this, v);
    }

    @Override
    public final void onThrottleClick(View v) {
        DynamicDetailActivity.onHeaderBridge(activity, v);
    }
}
