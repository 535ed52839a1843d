/*
 * Sends each view click to ClickThrottleHelper.performThrottledClick with this listener, and
 * forwards clicks that reach onThrottleClick to the static
 * RechargeSettingActivity.onCopyWechatClick.
 */
package app.mine.click;

import android.view.View;

import com.evdarex.sliao.ui.mine.RechargeSettingActivity;

import app.media.ClickThrottleHelper;
import app.media.ClickThrottleListener;

/**
 * Holds no activity reference because the handler it calls takes only the clicked view.
 */
public final class RechargeSettingStaticClickListener implements ClickThrottleListener {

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
        RechargeSettingActivity.onCopyWechatClick(view);
    }
}
