/*
 * Throttled click listener for DynamicReleaseActivity. onClick passes the view to
 * ClickThrottleHelper, and onThrottleClick forwards to DynamicReleaseActivity.forwardBackClick
 * with the activity captured at construction.
 */
package app.dynamic;

import android.view.View;

import app.media.ClickThrottleHelper;
import app.media.ClickThrottleListener;

import com.evdarex.sliao.ui.dynamic.DynamicReleaseActivity;

public final class DynamicReleaseBackClick implements ClickThrottleListener {
    public final DynamicReleaseActivity activity;

    public DynamicReleaseBackClick(DynamicReleaseActivity activity) {
        this.activity = activity;
    }

    @Override
    public int getThrottleInterval() {
        return ClickThrottleHelper.getThrottleInterval(this);
    }

    @Override
    public void onClick(View v) {
        // Only delegates to the helper; the activity is called from onThrottleClick.
        ClickThrottleHelper.performThrottledClick(this, v);
    }

    @Override
    public final void onThrottleClick(View v) {
        DynamicReleaseActivity.forwardBackClick(activity, v);
    }
}
