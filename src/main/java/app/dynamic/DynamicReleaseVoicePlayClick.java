/*
 * Throttled click listener for DynamicReleaseActivity. onClick gives the view to
 * ClickThrottleHelper, and onThrottleClick forwards to
 * DynamicReleaseActivity.forwardVoicePlayClick with the activity given to the constructor.
 */
package app.dynamic;

import android.view.View;

import app.media.ClickThrottleHelper;
import app.media.ClickThrottleListener;

import com.evdarex.sliao.ui.dynamic.DynamicReleaseActivity;

public final class DynamicReleaseVoicePlayClick implements ClickThrottleListener {
    public final DynamicReleaseActivity activity;

    public DynamicReleaseVoicePlayClick(DynamicReleaseActivity activity) {
        this.activity = activity;
    }

    @Override
    public int getThrottleInterval() {
        // The interval is taken from the helper for this listener rather than fixed in this class.
        return ClickThrottleHelper.getThrottleInterval(this);
    }

    @Override
    public void onClick(View v) {
        ClickThrottleHelper.performThrottledClick(this, v);
    }

    @Override
    public final void onThrottleClick(View v) {
        DynamicReleaseActivity.forwardVoicePlayClick(activity, v);
    }
}
