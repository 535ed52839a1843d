/*
 * Routes a click on a MyIncomeActivity view to MyIncomeActivity.onWithdrawClick. onClick hands
 * each click to ClickThrottleHelper.performThrottledClick with this listener, and onThrottleClick
 * forwards the view together with the activity given at construction.
 */
package app.mine.click;

import android.view.View;

import com.evdarex.sliao.ui.mine.MyIncomeActivity;

import app.media.ClickThrottleHelper;
import app.media.ClickThrottleListener;

public final class MyIncomeClick implements ClickThrottleListener {
    public final MyIncomeActivity activity;

    public MyIncomeClick(MyIncomeActivity activity) {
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
        MyIncomeActivity.onWithdrawClick(this.activity, view);
    }
}
