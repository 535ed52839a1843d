/*
 * Sends each view click to ClickThrottleHelper.performThrottledClick with this listener, and
 * forwards clicks that reach onThrottleClick to the static
 * RechargeSettingActivity.onVideoPriceClick with the stored activity and view.
 */
package app.mine.click;

import android.view.View;

import com.evdarex.sliao.ui.mine.RechargeSettingActivity;

import app.media.ClickThrottleHelper;
import app.media.ClickThrottleListener;

public final class RechargeSettingClickListener2 implements ClickThrottleListener {

    public final RechargeSettingActivity activity;


    public RechargeSettingClickListener2(RechargeSettingActivity activity) {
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
        // The activity is passed explicitly because the handler is static.
        RechargeSettingActivity.onVideoPriceClick(activity, view);
    }
}
