/*
 * Handles a tap on one guardian entry's avatar. The click passes through ClickThrottleHelper, and
 * the throttled callback gives UserGuardianActivity.onItemAvatarClick the activity, the bound item
 * and the view.
 */
package app.click;

import android.view.View;

import com.evdarex.sliao.ui.user.UserGuardianActivity;

import app.model.GuardListResponse;

import app.media.ClickThrottleHelper;
import app.media.ClickThrottleListener;

public final class GuardianAvatarClickListener implements ClickThrottleListener {
    /**
     * The activity whose static avatar handler is called.
     */
    public final UserGuardianActivity activity;
    /**
     * Each instance is bound to the single item given at construction, so the handler learns which
     * avatar was tapped without reading the view.
     */
    public final GuardListResponse.GuardItem item;

    public GuardianAvatarClickListener(UserGuardianActivity activity, GuardListResponse.GuardItem item) {
        this.activity = activity;
        this.item = item;
    }

    @Override
    public int getThrottleInterval() {
        return ClickThrottleHelper.getThrottleInterval(this);
    }

    @Override
    public void onClick(View v) {
        ClickThrottleHelper.performThrottledClick(this, v);
    }

    @Override
    public final void onThrottleClick(View v) {
        // Arguments go in the order activity, item, view.
        UserGuardianActivity.onItemAvatarClick(activity, item, v);
    }
}
