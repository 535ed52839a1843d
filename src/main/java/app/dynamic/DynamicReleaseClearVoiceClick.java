/*
 * Throttled click listener for DynamicReleaseActivity. onClick gives the view to
 * ClickThrottleHelper, and onThrottleClick forwards to
 * DynamicReleaseActivity.forwardClearVoiceClick with the activity stored at construction.
 */
package app.dynamic;

import android.view.View;

import app.media.ClickThrottleHelper;
import app.media.ClickThrottleListener;

import com.evdarex.sliao.ui.dynamic.DynamicReleaseActivity;

public final class DynamicReleaseClearVoiceClick implements ClickThrottleListener {
    public final DynamicReleaseActivity activity;

    public DynamicReleaseClearVoiceClick(DynamicReleaseActivity activity) {
        this.activity = activity;
    }

    @Override
    public int getThrottleInterval() {
        return ClickThrottleHelper.getThrottleInterval(this);
    }

    @Override
    public void onClick(View v) {
        // This method does not clear anything itself; it passes this listener and the view to the
        // helper.
        ClickThrottleHelper.performThrottledClick(this, v);
    }

    @Override
    public final void onThrottleClick(View v) {
        DynamicReleaseActivity.forwardClearVoiceClick(activity, v);
    }
}
