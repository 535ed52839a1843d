/*
 * Sends each view click to ClickThrottleHelper.performThrottledClick with this listener, and
 * forwards clicks that reach onThrottleClick to the static MyIncomeActivity.onThirdItemClick with
 * the stored activity.
 */
package app.mine.click;

import android.view.View;

import com.evdarex.sliao.ui.mine.MyIncomeActivity;

import app.media.ClickThrottleHelper;
import app.media.ClickThrottleListener;

public final class MyIncomeThirdClickListener implements ClickThrottleListener {

    public final MyIncomeActivity activity;


    public MyIncomeThirdClickListener(MyIncomeActivity activity) {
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
        MyIncomeActivity.onThirdItemClick(activity, view);
    }
}
