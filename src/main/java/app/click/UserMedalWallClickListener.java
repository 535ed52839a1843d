/*
 * Click listener that throttles taps through ClickThrottleHelper and passes each tap that gets
 * through to UserMedalWallActivity.handleClick, along with the activity it was built with.
 */
package app.click;

import android.view.View;

import com.evdarex.sliao.ui.user.UserMedalWallActivity;

import app.media.ClickThrottleHelper;
import app.media.ClickThrottleListener;

public final class UserMedalWallClickListener implements ClickThrottleListener {

    public final UserMedalWallActivity activity;

    public UserMedalWallClickListener(UserMedalWallActivity activity) {
        this.activity = activity;
    }

    @Override
    public int getThrottleInterval() {
        return ClickThrottleHelper.getThrottleInterval(this);
    }

    @Override
    public void onClick(View view) {
        // onClick never calls onThrottleClick directly; every tap goes through the helper and its
        // interval.
        ClickThrottleHelper.performThrottledClick(this, view);
    }

    @Override
    public final void onThrottleClick(View view) {
        UserMedalWallActivity.handleClick(activity, view);
    }
}
