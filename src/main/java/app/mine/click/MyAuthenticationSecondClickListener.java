/*
 * Sends each view click to ClickThrottleHelper.performThrottledClick with this listener, and
 * forwards clicks that reach onThrottleClick to the static MyAuthenticationActivity.onAuthClick
 * with the stored activity.
 */
package app.mine.click;

import android.view.View;

import com.evdarex.sliao.ui.mine.MyAuthenticationActivity;

import app.media.ClickThrottleHelper;
import app.media.ClickThrottleListener;

public final class MyAuthenticationSecondClickListener implements ClickThrottleListener {

    public final MyAuthenticationActivity activity;


    public MyAuthenticationSecondClickListener(MyAuthenticationActivity activity) {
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
        // Compare MyAuthenticationClickListener, which calls onRealAuthClick on the same activity
        // type.
        MyAuthenticationActivity.onAuthClick(activity, view);
    }
}
