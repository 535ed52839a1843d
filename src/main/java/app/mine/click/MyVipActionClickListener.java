/*
 * Forwards clicks on the VIP screen to MyVipActivity.forwardRecharge. onClick hands this listener
 * and the view to ClickThrottleHelper, and onThrottleClick calls the static method with the stored
 * activity.
 */
package app.mine.click;

import android.view.View;

import app.media.ClickThrottleHelper;
import app.media.ClickThrottleListener;

import com.evdarex.sliao.ui.mine.MyVipActivity;

/**
 * 我的 VIP 页点击监听，转发给 MyVipActivity 处理。
 */
public final class MyVipActionClickListener implements ClickThrottleListener {

    public final MyVipActivity activity;

    public MyVipActionClickListener(MyVipActivity activity) {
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
        // Recharge path; the recommended-entry path uses MyVipClickListener.
        MyVipActivity.forwardRecharge(activity, v);
    }
}
