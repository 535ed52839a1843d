/*
 * Throttled click listener for DynamicRecordVoiceActivity. onClick hands the view to
 * ClickThrottleHelper, and onThrottleClick forwards to DynamicRecordVoiceActivity.onSubmitClick
 * with the activity given to the constructor.
 */
package app.dynamic;

import android.view.View;

import app.media.ClickThrottleHelper;
import app.media.ClickThrottleListener;

import com.evdarex.sliao.ui.dynamic.DynamicRecordVoiceActivity;

public final class DynamicRecordVoiceSubmitClick implements ClickThrottleListener {
    public final DynamicRecordVoiceActivity activity;

    public DynamicRecordVoiceSubmitClick(DynamicRecordVoiceActivity activity) {
        this.activity = activity;
    }

    @Override
    public int getThrottleInterval() {
        return ClickThrottleHelper.getThrottleInterval(this);
    }

    @Override
    public void onClick(View v) {
        // No submit work happens here; the helper receives this listener together with the view.
        ClickThrottleHelper.performThrottledClick(this, v);
    }

    @Override
    public final void onThrottleClick(View v) {
        DynamicRecordVoiceActivity.onSubmitClick(activity, v);
    }
}
