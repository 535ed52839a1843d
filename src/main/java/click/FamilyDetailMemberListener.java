/*
 * Sends a tap to FamilyDetailActivity.onMemberProfileClick for one HomeFamilyItem.FamilyMemberInfo
 * captured at construction; since the field is final, each member needs its own listener instance.
 */
package click;

import android.view.View;

import app.media.ClickThrottleHelper;
import app.media.ClickThrottleListener;
import app.model.HomeFamilyItem;

import com.evdarex.sliao.ui.message.family.FamilyDetailActivity;

public final class FamilyDetailMemberListener implements ClickThrottleListener {
    public final FamilyDetailActivity activity;
    public final HomeFamilyItem.FamilyMemberInfo item;

    public FamilyDetailMemberListener(FamilyDetailActivity activity, HomeFamilyItem.FamilyMemberInfo item) {
        this.activity = activity;
        this.item = item;
    }

    @Override
    public int getThrottleInterval() {
        return ClickThrottleHelper.getThrottleInterval(this);
    }

    @Override
    public void onClick(View view) {
        // Only hands off to ClickThrottleHelper; the member and activity are used in
        // onThrottleClick, not here.
        ClickThrottleHelper.performThrottledClick(this, view);
    }

    @Override
    public final void onThrottleClick(View view) {
        FamilyDetailActivity.onMemberProfileClick(activity, item, view);
    }
}
