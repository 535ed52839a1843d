package app.mine.click;

import android.view.View;

import com.evdarex.sliao.ui.mine.RechargeSettingActivity;

import app.media.ClickThrottleHelper;
import app.media.ClickThrottleListener;

/**
 * Listener for RechargeSettingActivity's greeting row, which opens the greeting settings. onClick hands the view to
 * ClickThrottleHelper, and onThrottleClick is the method that calls onSaveClick.
 */
public final class RechargeSettingClick implements ClickThrottleListener {
    public final RechargeSettingActivity activity;

    public RechargeSettingClick(RechargeSettingActivity activity) {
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
        RechargeSettingActivity.onSaveClick(this.activity, view);
    }
}
