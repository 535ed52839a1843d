/*
 * Builds one family's settings screen and adapts it to the signed-in user's role, which starts as
 * ROLE_MEMBER until the server answers. Each onResume reloads both the family detail and the role.
 * The members are loaded only after the role arrives, because showMembers filters them by that
 * role. Row taps go to listener objects from app.family.click, and the static methods here take
 * the activity explicitly. Kicks and role changes share afterMemberChange, which redraws the
 * member rows on success, and leaving asks for confirmation before calling the server.
 */
package com.evdarex.sliao.ui.message.family;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evdarex.sliao.ui.widget.CommonWhiteDialog;
import com.lingxinapp.live.R;
import com.uber.autodispose.AutoDispose;
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider;

import app.family.click.FamilySettingClickListener;
import app.family.click.FamilySettingEditClickListener;
import app.family.click.FamilySettingKickClickListener;
import app.family.click.FamilySettingLeaveClickListener;
import app.family.click.FamilySettingMemberClickListener;
import app.family.click.FamilySettingNoticeClickListener;
import app.family.click.FamilySettingRoleClickListener;
import app.family.ui.FamilyNoticeDialog;
import app.im.callbacks.TransferCallback;
import app.locator.ServiceLocator;
import app.model.FamilyMemberItem;
import app.model.FamilyMemberList;
import app.model.HomeFamilyItem;
import app.navigation.ActivityNavigator;
import app.notice.ApiClient;
import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import response.ApiResponse;

/**
 * The settings of one family for a member: its notice, the member list, the ranks, member
 * management (owner and managers only: the name and notice, kicking members, and for the owner
 * making or unmaking managers) and leaving the family (members and managers; the owner hands the
 * family over first, from ll_family_transfer). Extras: see createArguments. Layout: R.layout.app_activity_family_setting (vw_status,
 * actionbar, tv_family_name, et_family_notice, tv_family_edit, ll_member_rows, ll_family_notice,
 * ll_family_members, ll_family_rank, ll_family_manage, ll_family_transfer, btn_leave); member rows
 * R.layout.app_item_family_setting_member (tv_user_name, tv_role, tv_kick).
 */
public class FamilySettingActivity extends FamilyPageActivity {

    /**
     * A lower number means a higher role. showMembers and showRole rely on this ordering when they
     * compare values.
     */
    public static final int ROLE_OWNER = 0;
    public static final int ROLE_MANAGER = 1;
    public static final int ROLE_MEMBER = 2;

    /**
     * Until the server's role arrives, the screen shows the plain member view, with the
     * management, handover and edit controls hidden.
     */
    public int role = ROLE_MEMBER;
    /**
     * Null until the first detail response arrives; editNotice tolerates this.
     */
    public HomeFamilyItem family;
    public TextView nameText;
    public TextView noticeText;
    public View editButton;
    public LinearLayout memberRows;
    public View manageRow;
    public View transferRow;
    public View leaveButton;

    public static Bundle createArguments(long familyId) {
        return familyExtras(familyId);
    }

    @Override
    public int getLayoutId() {
        return R.layout.app_activity_family_setting;
    }

    @Override
    public void setWindowBackground(Bundle savedInstanceState) {
        super.setWindowBackground(savedInstanceState);
        initActionBar(R.string.app_family_setting_title);
        nameText = findViewById(R.id.tv_family_name);
        noticeText = findViewById(R.id.et_family_notice);
        editButton = findViewById(R.id.tv_family_edit);
        memberRows = findViewById(R.id.ll_member_rows);
        editButton.setOnClickListener(new FamilySettingEditClickListener(this, null));
        manageRow = findViewById(R.id.ll_family_manage);
        transferRow = findViewById(R.id.ll_family_transfer);
        leaveButton = findViewById(R.id.btn_leave);
        // The rank, manage and transfer rows share this one listener, and onSettingClick tells
        // them apart by view id.
        FamilySettingClickListener listener = new FamilySettingClickListener(this);
        // The notice, members and leave rows have their own throttled listeners; they act on this
        // screen's family, so no member item is bound to them.
        findViewById(R.id.ll_family_notice).setOnClickListener(new FamilySettingNoticeClickListener(this, null));
        findViewById(R.id.ll_family_members).setOnClickListener(new FamilySettingMemberClickListener(this, null));
        findViewById(R.id.ll_family_rank).setOnClickListener(listener);
        manageRow.setOnClickListener(listener);
        transferRow.setOnClickListener(listener);
        leaveButton.setOnClickListener(new FamilySettingLeaveClickListener(this, null));
        // Applies the default role at once, so owner and manager controls stay hidden while the
        // role request is still pending.
        showRole();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Read again when the screen comes back: a handed-over family leaves its former owner a member.
        loadFamily();
    }

    public final void loadFamily() {
        // The detail and role requests run independently and may finish in either order. Each one
        // updates only its own views.
        ApiClient.getInstance().getFamilyDetail(familyId)
                .observeOn(AndroidSchedulers.mainThread())
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this)))
                .subscribe(item -> {
                    family = item;
                    nameText.setText(item.getName());
                    noticeText.setText(item.getDesc());
                }, ServiceLocator.getInstance(TransferCallback.class)::onFailure);
        ApiClient.getInstance().getFamilyRole(familyId)
                .observeOn(AndroidSchedulers.mainThread())
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this)))
                .subscribe(roleBean -> {
                    // A missing role is treated as a plain member, which hides every management
                    // control.
                    role = roleBean.getRole() == null ? ROLE_MEMBER : roleBean.getRole();
                    showRole();
                    // The members are requested only after the role is set, because showMembers
                    // decides from role which rows to build. Requesting them earlier could filter
                    // them with the default member role and show none.
                    loadMembers();
                }, ServiceLocator.getInstance(TransferCallback.class)::onFailure);
    }

    public final void loadMembers() {
        // Only the first page of 20 members is fetched, so members beyond it get no management row
        // on this screen.
        ApiClient.getInstance().getFamilyMembers(familyId, 1, 20, 0)
                .observeOn(AndroidSchedulers.mainThread())
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this)))
                .subscribe(this::showMembers, ServiceLocator.getInstance(TransferCallback.class)::onFailure);
    }

    /**
     * The owner and managers get a row for each member below them: kick, and for the owner making
     * or unmaking a manager.
     */
    public final void showMembers(FamilyMemberList list) {
        // The old rows are cleared first, so the reload after a kick or role change replaces them
        // instead of adding to them. A plain member is left with no rows at all.
        memberRows.removeAllViews();
        if (role == ROLE_MEMBER || list.getMembers() == null) {
            return;
        }
        for (FamilyMemberList.FamilyMember member : list.getMembers()) {
            // Skips members whose role number is equal to or lower than the viewer's. For example,
            // a manager (1) sees only plain members (2), while the owner (0) sees managers and
            // members but never itself.
            if (member.getUser() == null || member.getRole() <= role) {
                continue;
            }
            View row = getLayoutInflater().inflate(R.layout.app_item_family_setting_member, memberRows, false);
            ((TextView) row.findViewById(R.id.tv_user_name)).setText(member.getUser().getNickName());
            TextView roleView = row.findViewById(R.id.tv_role);
            // The label names what a tap will do: unset for a current manager, set for a plain
            // member.
            roleView.setText(member.getRole() == ROLE_MANAGER ? R.string.app_family_unset_manager : R.string.app_family_set_manager);
            // Only the owner sees the role button. Managers get the same row with the button
            // hidden and only kick available.
            roleView.setVisibility(role == ROLE_OWNER ? View.VISIBLE : View.GONE);
            roleView.setOnClickListener(new FamilySettingRoleClickListener(this, member));
            row.findViewById(R.id.tv_kick).setOnClickListener(new FamilySettingKickClickListener(this, member));
            memberRows.addView(row);
        }
    }

    /**
     * Management is offered to the owner and managers, handing over to the owner; leaving to
     * everyone but the owner.
     */
    public final void showRole() {
        manageRow.setVisibility(role == ROLE_OWNER || role == ROLE_MANAGER ? View.VISIBLE : View.GONE);
        transferRow.setVisibility(role == ROLE_OWNER ? View.VISIBLE : View.GONE);
        // The edit button simply copies the manage row's visibility, so showRole must set
        // manageRow first.
        editButton.setVisibility(manageRow.getVisibility());
        // The owner cannot leave directly; the owner has the handover row instead.
        leaveButton.setVisibility(role == ROLE_OWNER ? View.GONE : View.VISIBLE);
    }

    public final void confirmLeave() {
        CommonWhiteDialog dialog = new CommonWhiteDialog(this);
        dialog.setTitle(getString(R.string.app_family_leave_title));
        dialog.setContent(getString(R.string.app_family_leave_content));
        // leaveFamily runs only on confirm. Cancel just closes the dialog.
        dialog.setListener(new CommonWhiteDialog.DialogListener() {
            @Override
            public void onConfirm(CommonWhiteDialog dialog) {
                dialog.dismiss();
                leaveFamily();
            }

            @Override
            public void onCancel(CommonWhiteDialog dialog) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * Leaving removes the signed-in user from the family's members.
     */
    public final void leaveFamily() {
        ApiClient.getInstance().quitFamily(familyId)
                .observeOn(AndroidSchedulers.mainThread())
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this)))
                .subscribe(response -> {
                    // On success the family home opens and this screen closes. A refusal passes
                    // the server's message to onCancel and keeps the screen open.
                    if (response.isSuccess()) {
                        ActivityNavigator.getInstance().openHomeFamily(this);
                        finish();
                    } else {
                        ServiceLocator.getInstance(TransferCallback.class).onCancel(response.getMsg());
                    }
                }, ServiceLocator.getInstance(TransferCallback.class)::onFailure);
    }

    public static void onSettingClick(FamilySettingActivity activity, View view) {
        int id = view.getId();
        // The manage and transfer rows open the same member list with different flags. Any other
        // id is ignored.
        if (id == R.id.ll_family_rank) {
            ActivityNavigator.getInstance().openFamilyRankList(activity, activity.familyId);
        } else if (id == R.id.ll_family_manage) {
            ActivityNavigator.getInstance().openFamilyMemberList(activity, activity.familyId, true, false);
        } else if (id == R.id.ll_family_transfer) {
            ActivityNavigator.getInstance().openFamilyMemberList(activity, activity.familyId, false, true);
        }
    }

    // Static entry points of the app.family.click member-row listeners that this screen has rows
    // for (the item carries no fields; the rows act on this screen's family).

    public static void editNotice(FamilySettingActivity activity, app.model.FamilyMemberItem item, View view) {
        // If the detail has not loaded yet, the dialog opens with a null notice.
        String notice = activity.family == null ? null : activity.family.getDesc();
        FamilyNoticeDialog.newInstance(notice).show(activity.getSupportFragmentManager(), "family_notice");
    }

    public static void openMemberList(FamilySettingActivity activity, app.model.FamilyMemberItem item, View view) {
        ActivityNavigator.getInstance().openFamilyMemberList(activity, activity.familyId, false, false);
    }

    public static void leaveFamily(FamilySettingActivity activity, app.model.FamilyMemberItem item, View view) {
        activity.confirmLeave();
    }

    /** Saves the name and notice typed on this screen (the item is none: the family itself). */
    public static void editFamily(FamilySettingActivity activity, FamilyMemberItem item, View view) {
        // Sends the trimmed name and notice currently on screen, not the values in family. On
        // success the family the server returns replaces the stored one.
        ApiClient.getInstance().modifyFamily(activity.familyId, activity.nameText.getText().toString().trim(),
                        activity.noticeText.getText().toString().trim())
                .observeOn(AndroidSchedulers.mainThread())
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(activity)))
                .subscribe(family -> {
                    activity.family = family;
                    ServiceLocator.getInstance(TransferCallback.class).onSuccess(activity.getString(R.string.app_family_edit_saved));
                }, ServiceLocator.getInstance(TransferCallback.class)::onFailure);
    }

    public static void kickMember(FamilySettingActivity activity, FamilyMemberItem item, View view) {
        // item.getUser() is expected to be non-null here. showMembers builds rows only for members
        // that have a user.
        activity.afterMemberChange(ApiClient.getInstance().kickOutMember(activity.familyId, item.getUser().getUserId()));
    }

    /** Makes a member a manager, or a manager a member again. */
    public static void changeRole(FamilySettingActivity activity, FamilyMemberItem item, View view) {
        long userId = item.getUser().getUserId();
        // Uses the role the member had when the row was built. A stale row therefore sends the
        // opposite request until the rows are reloaded.
        activity.afterMemberChange(item.getRole() == ROLE_MANAGER ? ApiClient.getInstance().unsetManager(activity.familyId, userId)
                : ApiClient.getInstance().setManager(activity.familyId, userId));
    }

    /**
     * Shared by kick and role changes. Success reloads only the member rows, not the viewer's own
     * role or the family detail.
     */
    public final void afterMemberChange(Single<ApiResponse<Object>> request) {
        request.observeOn(AndroidSchedulers.mainThread())
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this)))
                .subscribe(response -> {
                    if (response.isSuccess()) {
                        loadMembers();
                    } else {
                        ServiceLocator.getInstance(TransferCallback.class).onCancel(response.getMsg());
                    }
                }, ServiceLocator.getInstance(TransferCallback.class)::onFailure);
    }
}
