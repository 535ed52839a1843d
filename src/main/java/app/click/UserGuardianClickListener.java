/*
 * Click listener that throttles taps through ClickThrottleHelper and passes each tap that gets
 * through to UserGuardianActivity.handleClick, along with the activity it was built with.
 */
package app.click;

import android.view.View;

import com.evdarex.sliao.ui.user.UserGuardianActivity;

import app.media.ClickThrottleHelper;
import app.media.ClickThrottleListener;

public final class UserGuardianClickListener implements ClickThrottleListener {

    public final UserGuardianActivity activity;

    public UserGuardianClickListener(UserGuardianActivity activity) {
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
        UserGuardianActivity.handleClick(activity, view);
    }
}
