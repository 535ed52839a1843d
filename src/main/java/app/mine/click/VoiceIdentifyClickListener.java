/*
 * Forwards clicks on the voice verification screen to VoiceIdentifyActivity.handleClick. onClick
 * routes this listener and the view through ClickThrottleHelper, and onThrottleClick calls the
 * static handler with the stored activity.
 */
package app.mine.click;

import android.view.View;

import app.media.ClickThrottleHelper;
import app.media.ClickThrottleListener;

import com.evdarex.sliao.ui.mine.VoiceIdentifyActivity;

/**
 * 声音认证页点击监听，转发给 VoiceIdentifyActivity 处理。
 */
public final class VoiceIdentifyClickListener implements ClickThrottleListener {

    public final VoiceIdentifyActivity activity;

    public VoiceIdentifyClickListener(VoiceIdentifyActivity activity) {
        this.activity = activity;
    }

    @Override
    public int getThrottleInterval() {
        return ClickThrottleHelper.getThrottleInterval(this);
    }

    @Override
    public void onClick(View v) {
        ClickThrottleHelper.performThrottledClick(this, v);
    }

    @Override
    public final void onThrottleClick(View v) {
        // General handler; confirm and record clicks have their own listeners.
        VoiceIdentifyActivity.handleClick(activity, v);
    }
}
