/*
 * Throttled click listener for DynamicDetailActivity. onClick hands the view to
 * ClickThrottleHelper, and onThrottleClick forwards to DynamicDetailActivity.onCommentBarBridge
 * with the activity held in the final field.
 */
package app.dynamic;

import android.view.View;

import app.media.ClickThrottleHelper;
import app.media.ClickThrottleListener;

import com.evdarex.sliao.ui.dynamic.DynamicDetailActivity;

public final class DynamicDetailCommentBarClick implements ClickThrottleListener {
    public final DynamicDetailActivity activity;

    public DynamicDetailCommentBarClick(DynamicDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public int getThrottleInterval() {
        // The throttle interval is obtained from the helper for this instance rather than fixed
        // here.
        return ClickThrottleHelper.getThrottleInterval(this);
    }

    @Override
    public void onClick(View v) {
        ClickThrottleHelper.performThrottledClick(this, v);
    }

    @Override
    public final void onThrottleClick(View v) {
        DynamicDetailActivity.onCommentBarBridge(activity, v);
    }
}
