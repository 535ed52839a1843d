/*
 * Throttled click listener for DynamicReleaseActivity. onClick passes the view to
 * ClickThrottleHelper, and onThrottleClick forwards to
 * DynamicReleaseActivity.forwardVoiceRecordClick with the activity stored at construction.
 */
package app.dynamic;

import android.view.View;

import app.media.ClickThrottleHelper;
import app.media.ClickThrottleListener;

import com.evdarex.sliao.ui.dynamic.DynamicReleaseActivity;

public final class DynamicReleaseVoiceRecordClick implements ClickThrottleListener {
    public final DynamicReleaseActivity activity;

    public DynamicReleaseVoiceRecordClick(DynamicReleaseActivity activity) {
        this.activity = activity;
    }

    @Override
    public int getThrottleInterval() {
        return ClickThrottleHelper.getThrottleInterval(this);
    }

    @Override
    public void onClick(View v) {
        // No recording starts here; the helper receives this listener and the view, and the
        // activity is reached only through onThrottleClick.
        ClickThrottleHelper.performThrottledClick(this, v);
    }

    @Override
    public final void onThrottleClick(View v) {
        DynamicReleaseActivity.forwardVoiceRecordClick(activity, v);
    }
}
