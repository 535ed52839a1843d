/*
 * Forwards clicks on the income screen to MyIncomeActivity.handleClick. onClick passes this
 * listener and the view to ClickThrottleHelper, which also supplies the interval, and
 * onThrottleClick calls the static handler with the stored activity.
 */
package app.mine.click;

import android.view.View;

import app.media.ClickThrottleHelper;
import app.media.ClickThrottleListener;

import com.evdarex.sliao.ui.mine.MyIncomeActivity;

/**
 * 我的收益页点击监听，转发给 MyIncomeActivity 处理。
 */
public final class MyIncomeClickListener implements ClickThrottleListener {

    public final MyIncomeActivity activity;

    public MyIncomeClickListener(MyIncomeActivity activity) {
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
        // The handler receives both the stored activity and the clicked view.
        MyIncomeActivity.handleClick(activity, v);
    }
}
