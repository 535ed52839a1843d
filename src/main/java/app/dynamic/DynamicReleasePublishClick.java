/*
 * Throttled click listener for DynamicReleaseActivity. onClick passes the view to
 * ClickThrottleHelper, and onThrottleClick forwards to DynamicReleaseActivity.forwardReleaseClick
 * with the activity held in the final field.
 */
package app.dynamic;

import android.view.View;

import app.media.ClickThrottleHelper;
import app.media.ClickThrottleListener;

import com.evdarex.sliao.ui.dynamic.DynamicReleaseActivity;

public final class DynamicReleasePublishClick implements ClickThrottleListener {
    public final DynamicReleaseActivity activity;

    public DynamicReleasePublishClick(DynamicReleaseActivity activity) {
        this.activity = activity;
    }

    @Override
    public int getThrottleInterval() {
        // The interval is supplied by the helper for this instance, not kept as a constant here.
        return ClickThrottleHelper.getThrottleInterval(this);
    }

    @Override
    public void onClick(View v) {
        ClickThrottleHelper.performThrottledClick(this, v);
    }

    @Override
    public final void onThrottleClick(View v) {
        DynamicReleaseActivity.forwardReleaseClick(activity, v);
    }
}
