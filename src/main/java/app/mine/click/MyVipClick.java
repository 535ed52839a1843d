package app.mine.click;

import android.view.View;

import com.evdarex.sliao.ui.mine.MyVipActivity;

import app.media.ClickThrottleHelper;
import app.media.ClickThrottleListener;

/**
 * Listener for MyVipActivity's customer service entry in the title bar. Clicks go through ClickThrottleHelper, and
 * onThrottleClick forwards the view to onCustomerServiceClick.
 */
public final class MyVipClick implements ClickThrottleListener {
    public final MyVipActivity activity;

    public MyVipClick(MyVipActivity activity) {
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
        MyVipActivity.onCustomerServiceClick(this.activity, view);
    }
}
