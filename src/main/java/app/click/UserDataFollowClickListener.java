/*
 * Handles the follow action in the user data view. ClickThrottleHelper receives each click, and
 * the throttled callback passes the stored fragment and view to
 * UserDataFragment.forwardFollowClick.
 */
package app.click;

import android.view.View;

import app.media.ClickThrottleHelper;
import app.media.ClickThrottleListener;

public final class UserDataFollowClickListener implements ClickThrottleListener {
    /**
     * The fragment given first to the static follow handler.
     */
    public final UserDataFragment host;

    public UserDataFollowClickListener(UserDataFragment host) {
        this.host = host;
    }

    @Override
    public int getThrottleInterval() {
        return ClickThrottleHelper.getThrottleInterval(this);
    }

    @Override
    public void onClick(View v) {
        // Routes the click into the helper.
        ClickThrottleHelper.performThrottledClick(this, v);
    }

    @Override
    public final void onThrottleClick(View v) {
        UserDataFragment.forwardFollowClick(host, v);
    }
}
