/*
 * Carries a FamilySettingActivity and a FamilyMemberItem into a click; onClick passes it to
 * ClickThrottleHelper, and onThrottleClick calls FamilySettingActivity.changeRole with the
 * activity, the item and the view.
 */
package app.family.click;

import android.view.View;

import com.evdarex.sliao.ui.message.family.FamilySettingActivity;

import app.media.ClickThrottleHelper;
import app.media.ClickThrottleListener;
import app.model.FamilyMemberItem;

public final class FamilySettingRoleClickListener implements ClickThrottleListener {
    public final FamilySettingActivity activity;
    public final FamilyMemberItem item;

    public FamilySettingRoleClickListener(FamilySettingActivity activity, FamilyMemberItem item) {
        this.activity = activity;
        this.item = item;
    }

    @Override
    public int getThrottleInterval() {
        return ClickThrottleHelper.getThrottleInterval(this);
    }

    @Override
    public void onClick(View view) {
        // Every click goes to ClickThrottleHelper together with this listener.
        ClickThrottleHelper.performThrottledClick(this, view);
    }

    /**
     * No logic of its own beyond copying the final fields to locals; changeRole receives exactly
     * what the constructor was given.
     */
    @Override
    public final void onThrottleClick(View view) {
        FamilySettingActivity activity = this.activity;
        FamilyMemberItem item = this.item;
        FamilySettingActivity.changeRole(activity, item, view);
    }
}
