/*
 * Handles the wealth entry on the user home screen. ClickThrottleHelper receives the click, and
 * the throttled callback calls UserHomeActivity.onWealthClick with the stored activity and view.
 */
package app.click;

import android.view.View;

import com.evdarex.sliao.ui.user.UserHomeActivity;

import app.media.ClickThrottleHelper;
import app.media.ClickThrottleListener;

public final class HomeWealthClickListener implements ClickThrottleListener {
    /**
     * The home activity whose static wealth handler is invoked.
     */
    public final UserHomeActivity activity;

    public HomeWealthClickListener(UserHomeActivity activity) {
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
        UserHomeActivity.onWealthClick(activity, v);
    }
}
