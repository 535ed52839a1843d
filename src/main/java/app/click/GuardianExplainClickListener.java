/*
 * Handles the explain button on the guardian screen. Clicks go through ClickThrottleHelper, and
 * the throttled callback forwards the stored activity and view to
 * UserGuardianActivity.onExplainClick.
 */
package app.click;

import android.view.View;

import com.evdarex.sliao.ui.user.UserGuardianActivity;

import app.media.ClickThrottleHelper;
import app.media.ClickThrottleListener;

public final class GuardianExplainClickListener implements ClickThrottleListener {
    /**
     * The guardian activity passed first to the static explain handler.
     */
    public final UserGuardianActivity activity;

    public GuardianExplainClickListener(UserGuardianActivity activity) {
        this.activity = activity;
    }

    @Override
    public int getThrottleInterval() {
        return ClickThrottleHelper.getThrottleInterval(this);
    }

    @Override
    public void onClick(View v) {
        // Passes the click to the helper instead of handling it here.
        ClickThrottleHelper.performThrottledClick(this, v);
    }

    @Override
    public final void onThrottleClick(View v) {
        UserGuardianActivity.onExplainClick(activity, v);
    }
}
