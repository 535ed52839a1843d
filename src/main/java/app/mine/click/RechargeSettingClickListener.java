/*
 * Forwards clicks on the recharge settings screen to RechargeSettingActivity.onWechatEditClick.
 * onClick hands this listener and the view to ClickThrottleHelper, and onThrottleClick calls the
 * static handler with the stored activity.
 */
package app.mine.click;

import android.view.View;

import app.media.ClickThrottleHelper;
import app.media.ClickThrottleListener;

import com.evdarex.sliao.ui.mine.RechargeSettingActivity;

/**
 * 充值设置页点击监听，转发给 RechargeSettingActivity 处理。
 */
public final class RechargeSettingClickListener implements ClickThrottleListener {

    public final RechargeSettingActivity activity;

    public RechargeSettingClickListener(RechargeSettingActivity activity) {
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
        // Each recharge-setting listener targets one handler; this one targets onWechatEditClick.
        RechargeSettingActivity.onWechatEditClick(activity, v);
    }
}
