/*
 * Handles the guard action for one list item. ClickThrottleHelper receives the click, and
 * onThrottleClick calls UserGuardianActivity.onGuardClick with the activity, the captured item and
 * the view.
 */
package app.click;

import android.view.View;

import com.evdarex.sliao.ui.user.UserGuardianActivity;

import app.model.GuardListResponse;

import app.media.ClickThrottleHelper;
import app.media.ClickThrottleListener;

public final class GuardianGuardClickListener implements ClickThrottleListener {
    /**
     * The guardian activity that receives the guard action.
     */
    public final UserGuardianActivity activity;
    /**
     * The Item chosen at construction and handed to the handler on each throttled click. It is a
     * different type from the GuardItem held by the avatar listener.
     */
    public final GuardListResponse.Item item;

    public GuardianGuardClickListener(UserGuardianActivity activity, GuardListResponse.Item item) {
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
        UserGuardianActivity.onGuardClick(activity, item, v);
    }
}
