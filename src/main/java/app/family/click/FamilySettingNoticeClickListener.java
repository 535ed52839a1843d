/*
 * Click listener pairing a FamilySettingActivity with a FamilyMemberItem; onClick hands off to
 * ClickThrottleHelper, and onThrottleClick forwards the activity, the item and the view to
 * FamilySettingActivity.editNotice.
 */
package app.family.click;

import android.view.View;

import com.evdarex.sliao.ui.message.family.FamilySettingActivity;

import app.media.ClickThrottleHelper;
import app.media.ClickThrottleListener;
import app.model.FamilyMemberItem;

public final class FamilySettingNoticeClickListener implements ClickThrottleListener {
    public final FamilySettingActivity activity;
    /**
     * Final field, so a listener built for one item keeps sending that item on every click.
     */
    public final FamilyMemberItem item;

    public FamilySettingNoticeClickListener(FamilySettingActivity activity, FamilyMemberItem item) {
        this.activity = activity;
        this.item = item;
    }

    @Override
    public int getThrottleInterval() {
        // ClickThrottleHelper decides the interval, given this listener.
        return ClickThrottleHelper.getThrottleInterval(this);
    }

    @Override
    public void onClick(View view) {
        ClickThrottleHelper.performThrottledClick(this, view);
    }

    @Override
    public final void onThrottleClick(View view) {
        FamilySettingActivity activity = this.activity;
        FamilyMemberItem item = this.item;
        FamilySettingActivity.editNotice(activity, item, view);
    }
}
