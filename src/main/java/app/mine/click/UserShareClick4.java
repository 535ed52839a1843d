/*
 * Routes a click on a UserShareActivity view to UserShareActivity.onShareMomentsClick. onClick
 * hands each click to ClickThrottleHelper.performThrottledClick with this listener, and
 * onThrottleClick forwards the view together with the activity given at construction.
 */
package app.mine.click;

import android.view.View;

import com.evdarex.sliao.ui.mine.UserShareActivity;

import app.media.ClickThrottleHelper;
import app.media.ClickThrottleListener;

public final class UserShareClick4 implements ClickThrottleListener {
    public final UserShareActivity activity;

    public UserShareClick4(UserShareActivity activity) {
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
        UserShareActivity.onShareMomentsClick(this.activity, view);
    }
}
