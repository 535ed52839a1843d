/*
 * Throttled click listener for DynamicDetailActivity. onClick gives the view to
 * ClickThrottleHelper, and onThrottleClick forwards to DynamicDetailActivity.onVoiceBridge with
 * the activity captured at construction.
 */
package app.dynamic;

import android.view.View;

import app.media.ClickThrottleHelper;
import app.media.ClickThrottleListener;

import com.evdarex.sliao.ui.dynamic.DynamicDetailActivity;

public final class DynamicDetailVoiceClick implements ClickThrottleListener {
    public final DynamicDetailActivity activity;

    public DynamicDetailVoiceClick(DynamicDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public int getThrottleInterval() {
        return ClickThrottleHelper.getThrottleInterval(this);
    }

    @Override
    public void onClick(View v) {
        // Only delegates to the helper; the forwarding to the activity happens in onThrottleClick.
        ClickThrottleHelper.performThrottledClick(this, v);
    }

    @Override
    public final void onThrottleClick(View v) {
        DynamicDetailActivity.onVoiceBridge(activity, v);
    }
}
