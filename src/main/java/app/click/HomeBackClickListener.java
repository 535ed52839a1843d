/*
 * Handles the back button on the user home screen. The click passes through ClickThrottleHelper,
 * and the throttled callback sends the stored activity and view to UserHomeActivity.onBackClick.
 */
package app.click;

import android.view.View;

import com.evdarex.sliao.ui.user.UserHomeActivity;

import app.media.ClickThrottleHelper;
import app.media.ClickThrottleListener;

public final class HomeBackClickListener implements ClickThrottleListener {
    /**
     * The home activity passed first to the static back handler.
     */
    public final UserHomeActivity activity;

    public HomeBackClickListener(UserHomeActivity activity) {
        this.activity = activity;
    }

    @Override
    public int getThrottleInterval() {
        return ClickThrottleHelper.getThrottleInterval(this);
    }

    @Override
    public void onClick(View v) {
        // Routes the click through the helper.
        ClickThrottleHelper.performThrottledClick(this, v);
    }

    @Override
    public final void onThrottleClick(View v) {
        UserHomeActivity.onBackClick(activity, v);
    }
}
