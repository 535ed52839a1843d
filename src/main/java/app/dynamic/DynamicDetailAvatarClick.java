/*
 * Throttled click listener for DynamicDetailActivity. onClick passes the view to
 * ClickThrottleHelper, and onThrottleClick forwards to DynamicDetailActivity.onAvatarBridge with
 * the activity given to the constructor.
 */
package app.dynamic;

import android.view.View;

import app.media.ClickThrottleHelper;
import app.media.ClickThrottleListener;

import com.evdarex.sliao.ui.dynamic.DynamicDetailActivity;

public final class DynamicDetailAvatarClick implements ClickThrottleListener {
    public final DynamicDetailActivity activity;

    public DynamicDetailAvatarClick(DynamicDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public int getThrottleInterval() {
        return ClickThrottleHelper.getThrottleInterval(this);
    }

    @Override
    public void onClick(View v) {
        // No work happens here; the helper receives this listener together with the view.
        ClickThrottleHelper.performThrottledClick(this, v);
    }

    @Override
    public final void onThrottleClick(View v) {
        DynamicDetailActivity.onAvatarBridge(activity, v);
    }
}
