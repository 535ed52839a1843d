/*
 * Throttled click listener for DynamicReleaseActivity. onClick hands the view to
 * ClickThrottleHelper, and onThrottleClick forwards to
 * DynamicReleaseActivity.forwardVideoPreviewClick with the activity captured in the constructor.
 */
package app.dynamic;

import android.view.View;

import app.media.ClickThrottleHelper;
import app.media.ClickThrottleListener;

import com.evdarex.sliao.ui.dynamic.DynamicReleaseActivity;

public final class DynamicReleaseVideoPreviewClick implements ClickThrottleListener {
    public final DynamicReleaseActivity activity;

    public DynamicReleaseVideoPreviewClick(DynamicReleaseActivity activity) {
        this.activity = activity;
    }

    @Override
    public int getThrottleInterval() {
        return ClickThrottleHelper.getThrottleInterval(this);
    }

    @Override
    public void onClick(View v) {
        // Only the helper is called here; the preview forwarding lives in onThrottleClick.
        ClickThrottleHelper.performThrottledClick(this, v);
    }

    @Override
    public final void onThrottleClick(View v) {
        DynamicReleaseActivity.forwardVideoPreviewClick(activity, v);
    }
}
