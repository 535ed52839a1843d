/*
 * Forwards clicks in the greeting-audio dialog to GreetSettingAddAudioDialog.handleAddAudioClick.
 * onClick passes this listener and the view to ClickThrottleHelper, and onThrottleClick calls the
 * static handler with the dialog stored at construction.
 */
package app.mine.click;

import android.view.View;

import app.media.ClickThrottleHelper;
import app.media.ClickThrottleListener;

import com.evdarex.sliao.ui.mine.GreetSettingAddAudioDialog;

/**
 * 打招呼语音弹窗的点击监听，转发给 GreetSettingAddAudioDialog 处理。
 */
public final class GreetAddAudioClickListener implements ClickThrottleListener {

    public final GreetSettingAddAudioDialog dialog;

    public GreetAddAudioClickListener(GreetSettingAddAudioDialog dialog) {
        this.dialog = dialog;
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
        // Only the dialog and the clicked view reach the handler; no other state is kept here.
        GreetSettingAddAudioDialog.handleAddAudioClick(dialog, v);
    }
}
