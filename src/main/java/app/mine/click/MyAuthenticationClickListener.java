/*
 * Sends each view click to ClickThrottleHelper.performThrottledClick with this listener, and
 * forwards clicks that reach onThrottleClick to the static
 * MyAuthenticationActivity.onRealAuthClick with the stored activity.
 */
package app.mine.click;

import android.view.View;

import com.evdarex.sliao.ui.mine.MyAuthenticationActivity;

import app.media.ClickThrottleHelper;
import app.media.ClickThrottleListener;

public final class MyAuthenticationClickListener implements ClickThrottleListener {

    public final MyAuthenticationActivity activity;


    public MyAuthenticationClickListener(MyAuthenticationActivity activity) {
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
        // Compare MyAuthenticationSecondClickListener, which calls onAuthClick on the same
        // activity type.
        MyAuthenticationActivity.onRealAuthClick(activity, view);
    }
}
