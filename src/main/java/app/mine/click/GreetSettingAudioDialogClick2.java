/*
 * Sends a click on a GreetSettingAddAudioDialog view to GreetSettingAddAudioDialog.onCancelClick.
 * onClick passes each click to ClickThrottleHelper.performThrottledClick with this listener.
 * onThrottleClick forwards the view with the dialog stored at construction, and
 * getThrottleInterval asks the same helper for its interval.
 */
package app.mine.click;

import android.view.View;

import com.evdarex.sliao.ui.mine.GreetSettingAddAudioDialog;

import app.media.ClickThrottleHelper;
import app.media.ClickThrottleListener;

public final class GreetSettingAudioDialogClick2 implements ClickThrottleListener {
    public final GreetSettingAddAudioDialog activity;

    public GreetSettingAudioDialogClick2(GreetSettingAddAudioDialog activity) {
        this.activity = activity;
    }

    @Override
    public int getThrottleInterval() {
        return ClickThrottleHelper.getThrottleInterval(this);
    }

    @Override
    public void onClick(View view) {
        ClickThrottleHelper.performThrottledClick(this, view);
    }

    @Override
    public final void onThrottleClick(View view) {
        GreetSettingAddAudioDialog.onCancelClick(this.activity, view);
    }
}
