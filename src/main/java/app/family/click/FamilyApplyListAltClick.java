package app.family.click;

import android.view.View;

import com.evdarex.sliao.ui.message.family.FamilyApplyListActivity;

import app.media.ClickThrottleListener;

/**
 * Listener for FamilyApplyListActivity's select-all toggle: throttled clicks (ClickThrottleListener's onClick)
 * reach the activity's handleSelectAllClick.
 */
public final class FamilyApplyListAltClick implements ClickThrottleListener {
    public final FamilyApplyListActivity activity;

    public FamilyApplyListAltClick(FamilyApplyListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onThrottleClick(View view) {
        FamilyApplyListActivity.handleSelectAllClick(activity, view);
    }
}
