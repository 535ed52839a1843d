package app.family.click;

import android.view.View;

import com.evdarex.sliao.ui.message.family.FamilyApplyListActivity;

import app.media.ClickThrottleListener;

/**
 * Listener for FamilyApplyListActivity's agree button (accepts the selected applications): throttled clicks (ClickThrottleListener's onClick)
 * reach the activity's handleAgreeSelectedClick.
 */
public final class FamilyApplyListThrottleClick implements ClickThrottleListener {
    public final FamilyApplyListActivity activity;

    public FamilyApplyListThrottleClick(FamilyApplyListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onThrottleClick(View view) {
        FamilyApplyListActivity.handleAgreeSelectedClick(activity, view);
    }
}
