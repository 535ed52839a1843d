/*
 * Throttled click listener for DynamicDetailActivity. onClick sends the view to
 * ClickThrottleHelper, and onThrottleClick forwards to DynamicDetailActivity.onMediaBridge with
 * the activity stored at construction.
 */
package app.dynamic;

import android.view.View;

import app.media.ClickThrottleHelper;
import app.media.ClickThrottleListener;

import com.evdarex.sliao.ui.dynamic.DynamicDetailActivity;

public final class DynamicDetailMediaClick implements ClickThrottleListener {
    public final DynamicDetailActivity activity;

    public DynamicDetailMediaClick(DynamicDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public int getThrottleInterval() {
        // The interval is looked up from the helper for this listener instead of being a constant
        // here.
        return ClickThrottleHelper.getThrottleInterval(this);
    }

    @Override
    public void onClick(View v) {
        ClickThrottleHelper.performThrottledClick(this, v);
    }

    @Override
    public final void onThrottleClick(View v) {
        DynamicDetailActivity.onMediaBridge(activity, v);
    }
}
