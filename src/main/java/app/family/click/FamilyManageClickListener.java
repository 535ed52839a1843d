/*
 * Click listener bound to a FamilyMemberFragment and one UserList.UserEntry; onClick goes through
 * ClickThrottleHelper, and onThrottleClick calls FamilyMemberFragment.onOpenChatAdminClick with
 * the fragment, the entry and the view.
 */
package app.family.click;

import android.view.View;

import app.media.ClickThrottleHelper;
import app.media.ClickThrottleListener;
import app.model.UserList;

public final class FamilyManageClickListener implements ClickThrottleListener {
    public final FamilyMemberFragment fragment;
    public final UserList.UserEntry entry;

    public FamilyManageClickListener(FamilyMemberFragment fragment, UserList.UserEntry entry) {
        this.fragment = fragment;
        this.entry = entry;
    }

    @Override
    public int getThrottleInterval() {
        return ClickThrottleHelper.getThrottleInterval(this);
    }

    @Override
    public void onClick(View view) {
        ClickThrottleHelper.performThrottledClick(this, view);
    }

    /**
     * Locals copy the final fields before the static call; the listener adds no checks of its own,
     * so any guard has to be in onOpenChatAdminClick.
     */
    @Override
    public final void onThrottleClick(View view) {
        FamilyMemberFragment fragment = this.fragment;
        UserList.UserEntry entry = this.entry;
        FamilyMemberFragment.onOpenChatAdminClick(fragment, entry, view);
    }
}
