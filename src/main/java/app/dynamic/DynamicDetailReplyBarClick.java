/*
 * Throttled click listener for DynamicDetailActivity. onClick hands the view to
 * ClickThrottleHelper, and onThrottleClick forwards to DynamicDetailActivity.onReplyBarBridge with
 * the activity given to the constructor.
 */
package app.dynamic;

import android.view.View;

import app.media.ClickThrottleHelper;
import app.media.ClickThrottleListener;

import com.evdarex.sliao.ui.dynamic.DynamicDetailActivity;

public final class DynamicDetailReplyBarClick implements ClickThrottleListener {
    public final DynamicDetailActivity activity;

    public DynamicDetailReplyBarClick(DynamicDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public int getThrottleInterval() {
        // The interval is taken from the helper for this instance, not kept in this class.
        return ClickThrottleHelper.getThrottleInterval(this);
    }

    @Override
    public void onClick(View v) {
        ClickThrottleHelper.performThrottledClick(this, v);
    }

    @Override
    public final void onThrottleClick(View v) {
        DynamicDetailActivity.onReplyBarBridge(activity, v);
    }
}
