package app.mine.click;

import android.view.View;

import com.evdarex.sliao.ui.mine.MyVipActivity;

import app.media.ClickThrottleHelper;
import app.media.ClickThrottleListener;

/**
 * Listener for MyVipActivity's back button. It is kept apart from MyVipClick, because
 * onThrottleClick here calls onBackClick instead of onCustomerServiceClick.
 */
public final class MyVipClick2 implements ClickThrottleListener {
    public final MyVipActivity activity;

    public MyVipClick2(MyVipActivity activity) {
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
        MyVipActivity.onBackClick(this.activity, view);
    }
}
