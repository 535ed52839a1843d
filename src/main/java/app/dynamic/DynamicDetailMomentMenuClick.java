/*
 * Throttled click listener for DynamicDetailActivity. onClick passes the view to
 * ClickThrottleHelper, and onThrottleClick forwards to DynamicDetailActivity.onMomentMenuBridge
 * with the activity held in the final field.
 */
package app.dynamic;

import android.view.View;

import app.media.ClickThrottleHelper;
import app.media.ClickThrottleListener;

import com.evdarex.sliao.ui.dynamic.DynamicDetailActivity;

public final class DynamicDetailMomentMenuClick implements ClickThrottleListener {
    public final DynamicDetailActivity activity;

    public DynamicDetailMomentMenuClick(DynamicDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public int getThrottleInterval() {
        return ClickThrottleHelper.getThrottleInterval(this);
    }

    @Override
    public void onClick(View v) {
        // The helper receives both this listener and the view; nothing else happens in this
        // method.
        ClickThrottleHelper.performThrottledClick(this, v);
    }

    @Override
    public final void onThrottleClick(View v) {
        DynamicDetailActivity.onMomentMenuBridge(activity, v);
    }
}
