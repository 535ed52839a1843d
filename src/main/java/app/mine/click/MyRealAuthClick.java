/*
 * Routes a click on a MyRealAuthenticationActivity view to
 * MyRealAuthenticationActivity.onStartAuthClick. onClick hands each click to
 * ClickThrottleHelper.performThrottledClick with this listener. onThrottleClick then forwards the
 * view together with the activity given at construction, and getThrottleInterval asks the same
 * helper.
 */
package app.mine.click;

import android.view.View;

import com.evdarex.sliao.ui.mine.MyRealAuthenticationActivity;

import app.media.ClickThrottleHelper;
import app.media.ClickThrottleListener;

public final class MyRealAuthClick implements ClickThrottleListener {
    public final MyRealAuthenticationActivity activity;

    public MyRealAuthClick(MyRealAuthenticationActivity activity) {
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
        MyRealAuthenticationActivity.onStartAuthClick(this.activity, view);
    }
}
