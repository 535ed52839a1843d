/*
 * Throttled click listener for DynamicGPreviewActivity. onClick passes the view to
 * ClickThrottleHelper, and onThrottleClick forwards to DynamicGPreviewActivity.onPreviewClick with
 * the activity held in the final field.
 */
package app.dynamic;

import android.view.View;

import app.media.ClickThrottleHelper;
import app.media.ClickThrottleListener;

import com.evdarex.sliao.ui.dynamic.DynamicGPreviewActivity;

public final class DynamicGPreviewClick implements ClickThrottleListener {
    public final DynamicGPreviewActivity activity;

    public DynamicGPreviewClick(DynamicGPreviewActivity activity) {
        this.activity = activity;
    }

    @Override
    public int getThrottleInterval() {
        // The throttle interval comes from the helper for this instance rather than a value stored
        // here.
        return ClickThrottleHelper.getThrottleInterval(this);
    }

    @Override
    public void onClick(View v) {
        ClickThrottleHelper.performThrottledClick(this, v);
    }

    @Override
    public final void onThrottleClick(View v) {
        DynamicGPreviewActivity.onPreviewClick(activity, v);
    }
}
