/*
 * Throttled click listener for DynamicReleaseActivity. onClick gives the view to
 * ClickThrottleHelper, and onThrottleClick forwards to
 * DynamicReleaseActivity.forwardAddImagesClick with the activity held in the final field.
 */
package app.dynamic;

import android.view.View;

import app.media.ClickThrottleHelper;
import app.media.ClickThrottleListener;

import com.evdarex.sliao.ui.dynamic.DynamicReleaseActivity;

public final class DynamicReleaseAddImagesClick implements ClickThrottleListener {
    public final DynamicReleaseActivity activity;

    public DynamicReleaseAddImagesClick(DynamicReleaseActivity activity) {
        this.activity = activity;
    }

    @Override
    public int getThrottleInterval() {
        // The interval comes from the helper for this instance rather than being fixed in this
        // class.
        return ClickThrottleHelper.getThrottleInterval(this);
    }

    @Override
    public void onClick(View v) {
        ClickThrottleHelper.performThrottledClick(this, v);
    }

    @Override
    public final void onThrottleClick(View v) {
        DynamicReleaseActivity.forwardAddImagesClick(activity, v);
    }
}
