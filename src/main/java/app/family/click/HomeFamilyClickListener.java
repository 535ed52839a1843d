/*
 * Click listener for one HomeFamilyItem.FamilyEntry: onClick defers to ClickThrottleHelper, and
 * onThrottleClick passes the held HomeFamilyActivity, the entry and the view to
 * HomeFamilyActivity.openFamily.
 */
package app.family.click;

import android.view.View;

import com.evdarex.sliao.ui.message.family.HomeFamilyActivity;

import app.media.ClickThrottleHelper;
import app.media.ClickThrottleListener;
import app.model.HomeFamilyItem;

public final class HomeFamilyClickListener implements ClickThrottleListener {
    public final HomeFamilyActivity activity;
    /**
     * Final, so each click of this instance passes this same entry.
     */
    public final HomeFamilyItem.FamilyEntry entry;

    public HomeFamilyClickListener(HomeFamilyActivity activity, HomeFamilyItem.FamilyEntry entry) {
        this.activity = activity;
        this.entry = entry;
    }

    @Override
    public int getThrottleInterval() {
        // The interval is taken from ClickThrottleHelper for this listener rather than set here.
        return ClickThrottleHelper.getThrottleInterval(this);
    }

    @Override
    public void onClick(View view) {
        ClickThrottleHelper.performThrottledClick(this, view);
    }

    @Override
    public final void onThrottleClick(View view) {
        HomeFamilyActivity activity = this.activity;
        HomeFamilyItem.FamilyEntry entry = this.entry;
        HomeFamilyActivity.openFamily(activity, entry, view);
    }
}
