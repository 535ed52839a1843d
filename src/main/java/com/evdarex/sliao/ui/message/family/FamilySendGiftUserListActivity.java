/*
 * Lets the sender choose several members of one family as gift recipients, loading the list
 * through the paging hooks fetchPage and pageItems. The selection in selectedUsers starts from the
 * users passed in and survives recreation through onSaveInstanceState. Each row tap changes it
 * through toggle, and confirm returns it in full with RESULT_OK. Users are matched by user id
 * throughout, never by object identity.
 */
package com.evdarex.sliao.ui.message.family;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.evdarex.datacenter.db.entity.TUser;
import com.evdarex.sliao.ui.common.PagedListActivity;
import com.evdarex.sliao.ui.widget.CustomActionBar;
import com.lingxinapp.live.R;

import java.util.ArrayList;
import java.util.List;

import app.model.FamilyMemberList;
import app.notice.ApiClient;
import app.notice.UserManager;
import io.reactivex.Single;
import text.StringFormatter;

/**
 * Picks which members of a family receive a gift. Members are listed page by page; tapping one
 * selects or deselects it, and confirm hands the chosen users back under RESULT_USERS (the same key
 * the square picker uses). Extras: see createArguments. Layout: R.layout.app_activity_family_send_gift_user_list
 * (vw_status, actionbar, rv_user, btn_confirm; item R.layout.app_item_family_send_gift_user with
 * iv_user_avatar, tv_user_name, iv_selected).
 */
public class FamilySendGiftUserListActivity extends PagedListActivity<TUser, FamilyMemberList> {

    public static final String EXTRA_FAMILY_ID = "family_id";
    public static final String EXTRA_USERS = "selected_users";
    public static final String RESULT_USERS = "user_list_data";

    public long familyId;
    /**
     * Never null after initBeforeView. It can hold users that are not on any loaded page, since it
     * starts from the caller's list.
     */
    public ArrayList<TUser> selectedUsers;
    public CustomActionBar actionBar;
    public Button confirmButton;

    public static Bundle createArguments(long familyId, ArrayList<TUser> users) {
        Bundle bundle = new Bundle();
        bundle.putLong(EXTRA_FAMILY_ID, familyId);
        bundle.putParcelableArrayList(EXTRA_USERS, users);
        return bundle;
    }

    @Override
    public int getLayoutId() {
        return R.layout.app_activity_family_send_gift_user_list;
    }

    @Override
    public void initBeforeView(Bundle savedInstanceState) {
        super.initBeforeView(savedInstanceState);
        // Saved state takes precedence over the intent extras, so a recreated screen restores the
        // latest selection rather than the one it was opened with. Both bundles use the same keys.
        Bundle bundle = savedInstanceState != null ? savedInstanceState : getIntent().getExtras();
        familyId = bundle == null ? 0 : bundle.getLong(EXTRA_FAMILY_ID);
        selectedUsers = bundle == null ? null : bundle.getParcelableArrayList(EXTRA_USERS);
        // A missing list becomes an empty one, so the loops and size() calls below need no null
        // checks.
        if (selectedUsers == null) {
            selectedUsers = new ArrayList<>();
        }
    }

    @Override
    public void setWindowBackground(Bundle savedInstanceState) {
        super.setWindowBackground(savedInstanceState);
        actionBar = findViewById(R.id.actionbar);
        actionBar.setLeftStyle(getString(R.string.app_family_send_gift_list));
        confirmButton = findViewById(R.id.btn_confirm);
        initList(R.layout.app_item_family_send_gift_user);
        adapter.setOnItemClickListener((a, view, position) -> toggle(position));
        confirmButton.setOnClickListener(this::confirm);
        // The count appears before any page loads. For example, it already shows 2 when the screen
        // is opened with two users.
        showCount();
        loadPage();
    }

    @Override
    public void convertItem(BaseViewHolder holder, TUser user) {
        bindUser(holder, user);
        holder.getView(R.id.iv_selected).setSelected(isSelected(user));
    }

    /**
     * Linear scan by user id, so a TUser object from a freshly loaded page still matches a
     * separate copy that the caller passed in.
     */
    public final boolean isSelected(TUser user) {
        for (TUser selected : selectedUsers) {
            if (selected.getUserId() == user.getUserId()) {
                return true;
            }
        }
        return false;
    }

    public final void toggle(int position) {
        TUser user = adapter.getItem(position);
        if (isSelected(user)) {
            // Walks backwards so that each removal does not shift indices not yet visited. It
            // removes every entry with that id, duplicates included.
            for (int i = selectedUsers.size() - 1; i >= 0; i--) {
                if (selectedUsers.get(i).getUserId() == user.getUserId()) {
                    selectedUsers.remove(i);
                }
            }
        } else {
            selectedUsers.add(user);
        }
        // Only the tapped row is rebound; its iv_selected state is read again through convertItem.
        adapter.notifyItemChanged(position);
        showCount();
    }

    public final void showCount() {
        confirmButton.setText(StringFormatter.format(getString(R.string.app_family_send_gift_confirm), selectedUsers.size()));
    }

    @Override
    public Single<FamilyMemberList> fetchPage(int pageNo, int pageSize) {
        return ApiClient.getInstance().getFamilyMembers(familyId, pageNo, pageSize, 0);
    }

    /** The members' users but the sender's own (members without one are left out). */
    @Override
    public List<TUser> pageItems(FamilyMemberList list) {
        ArrayList<TUser> users = new ArrayList<>();
        if (list.getMembers() != null) {
            for (FamilyMemberList.FamilyMember member : list.getMembers()) {
                if (member.getUser() != null && member.getUser().getUserId() != UserManager.getInstance().getUserId()) {
                    users.add(member.getUser());
                }
            }
        }
        return users;
    }

    public final void confirm(View view) {
        Intent intent = new Intent();
        // The whole list is returned even when it is empty, in which case the caller receives an
        // empty list rather than no extra.
        intent.putParcelableArrayListExtra(RESULT_USERS, selectedUsers);
        setResult(RESULT_OK, intent);
        finish();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Written under the same keys initBeforeView reads, so a restore needs no separate branch.
        outState.putLong(EXTRA_FAMILY_ID, familyId);
        outState.putParcelableArrayList(EXTRA_USERS, selectedUsers);
    }
}
