/*
 * Routes a click on a RechargeActivity view to RechargeActivity.onRecordClick. onClick hands each
 * click to ClickThrottleHelper.performThrottledClick with this listener, and onThrottleClick
 * forwards the view together with the activity given at construction.
 */
package app.mine.click;

import android.view.View;

import com.evdarex.sliao.ui.mine.RechargeActivity;

import app.media.ClickThrottleHelper;
import app.media.ClickThrottleListener;

public final class RechargeClick2 implements ClickThrottleListener {
    public final RechargeActivity activity;

    public RechargeClick2(RechargeActivity activity) {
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
        RechargeActivity.onRecordClick(this.activity, view);
    }
}
