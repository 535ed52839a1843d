/*
 * Carries a FamilyMemberFragment and a UserList.UserEntry; onClick hands clicks to
 * ClickThrottleHelper, and onThrottleClick forwards the fragment, the entry and the view to
 * FamilyMemberFragment.onUnmuteAdminClick.
 */
package app.family.click;

import android.view.View;

import app.media.ClickThrottleHelper;
import app.media.ClickThrottleListener;
import app.model.UserList;

public final class FamilyManageTransferClickListener implements ClickThrottleListener {
    public final FamilyMemberFragment fragment;
    /**
     * Fixed at construction, so each click of this instance reports this same entry.
     */
    public final UserList.UserEntry entry;

    public FamilyManageTransferClickListener(FamilyMemberFragment fragment, UserList.UserEntry entry) {
        this.fragment = fragment;
        this.entry = entry;
    }

    @Override
    public int getThrottleInterval() {
        // No interval of its own: ClickThrottleHelper is asked for it with this listener.
        return ClickThrottleHelper.getThrottleInterval(this);
    }

    @Override
    public void onClick(View view) {
        ClickThrottleHelper.performThrottledClick(this, view);
    }

    @Override
    public final void onThrottleClick(View view) {
        FamilyMemberFragment fragment = this.fragment;
        UserList.UserEntry entry = this.entry;
        FamilyMemberFragment.onUnmuteAdminClick(fragment, entry, view);
    }
}
