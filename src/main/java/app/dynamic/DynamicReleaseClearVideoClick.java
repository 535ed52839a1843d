/*
 * Throttled click listener for DynamicReleaseActivity. onClick hands the view to
 * ClickThrottleHelper, and onThrottleClick forwards to
 * DynamicReleaseActivity.forwardClearVideoClick with the activity given to the constructor.
 */
package app.dynamic;

import android.view.View;

import app.media.ClickThrottleHelper;
import app.media.ClickThrottleListener;

import com.evdarex.sliao.ui.dynamic.DynamicReleaseActivity;

public final class DynamicReleaseClearVideoClick implements ClickThrottleListener {
    public final DynamicReleaseActivity activity;

    public DynamicReleaseClearVideoClick(DynamicReleaseActivity activity) {
        this.activity = activity;
    }

    @Override
    public int getThrottleInterval() {
        // The throttle interval is looked up from the helper for this listener instead of being
        // stored here.
        return ClickThrottleHelper.getThrottleInterval(this);
    }

    @Override
    public void onClick(View v) {
        ClickThrottleHelper.performThrottledClick(this, v);
    }

    @Override
    public final void onThrottleClick(View v) {
        DynamicReleaseActivity.forwardClearVideoClick(activity, v);
    }
}
