package com.evdarex.sliao.ui.message.family;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.evdarex.sliao.ui.widget.CommonWhiteDialog;
import com.lingxinapp.live.R;
import com.uber.autodispose.AutoDispose;
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider;

import app.family.click.FamilySettingClickListener;
import app.family.click.FamilySettingLeaveClickListener;
import app.family.click.FamilySettingMemberClickListener;
import app.family.click.FamilySettingNoticeClickListener;
import app.family.ui.FamilyNoticeDialog;
import app.im.callbacks.TransferCallback;
import app.locator.ServiceLocator;
import app.model.HomeFamilyItem;
import app.navigation.ActivityNavigator;
import app.notice.ApiClient;
import app.notice.UserManager;
import io.reactivex.android.schedulers.AndroidSchedulers;

/**
 * The settings of one family for a member: its notice, the member list, the ranks, member
 * management (owner and managers only) and leaving the family (members and managers; the owner
 * hands the family over first). Extras: see k2. Layout: R.layout.app_activity_family_setting
 * (vw_status, actionbar, tv_family_name, ll_family_notice, ll_family_members, ll_family_rank,
 * ll_family_manage, btn_leave).
 */
public class FamilySettingActivity extends FamilyPageActivity {

    public static final int ROLE_OWNER = 0;
    public static final int ROLE_MANAGER = 1;
    public static final int ROLE_MEMBER = 2;

    public int role = ROLE_MEMBER;
    public HomeFamilyItem family;
    public TextView nameText;
    public View manageRow;
    public View leaveButton;

    public static Bundle k2(long familyId) {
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
        manageRow = findViewById(R.id.ll_family_manage);
        leaveButton = findViewById(R.id.btn_leave);
        FamilySettingClickListener listener = new FamilySettingClickListener(this);
        // The notice, members and leave rows have their own throttled listeners; they act on this
        // screen's family, so no member item is bound to them.
        findViewById(R.id.ll_family_notice).setOnClickListener(new FamilySettingNoticeClickListener(this, null));
        findViewById(R.id.ll_family_members).setOnClickListener(new FamilySettingMemberClickListener(this, null));
        findViewById(R.id.ll_family_rank).setOnClickListener(listener);
        manageRow.setOnClickListener(listener);
        leaveButton.setOnClickListener(new FamilySettingLeaveClickListener(this, null));
        showRole();
        loadFamily();
    }

    public final void loadFamily() {
        ApiClient.getInstance().getFamilyDetail(familyId)
                .observeOn(AndroidSchedulers.mainThread())
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this)))
                .subscribe(item -> {
                    family = item;
                    nameText.setText(item.getName());
                }, ServiceLocator.getInstance(TransferCallback.class)::onFailure);
        ApiClient.getInstance().getFamilyRole(familyId)
                .observeOn(AndroidSchedulers.mainThread())
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this)))
                .subscribe(roleBean -> {
                    role = roleBean.getRole() == null ? ROLE_MEMBER : roleBean.getRole();
                    showRole();
                }, ServiceLocator.getInstance(TransferCallback.class)::onFailure);
    }

    /**
     * Management is offered to the owner and managers; leaving to everyone but the owner.
     */
    public final void showRole() {
        manageRow.setVisibility(role == ROLE_OWNER || role == ROLE_MANAGER ? View.VISIBLE : View.GONE);
        leaveButton.setVisibility(role == ROLE_OWNER ? View.GONE : View.VISIBLE);
    }

    public final void confirmLeave() {
        CommonWhiteDialog dialog = new CommonWhiteDialog(this);
        dialog.setTitle(getString(R.string.app_family_leave_title));
        dialog.setContent(getString(R.string.app_family_leave_content));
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
        ApiClient.getInstance().kickOutMember(familyId, UserManager.getInstance().getUserId())
                .observeOn(AndroidSchedulers.mainThread())
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this)))
                .subscribe(response -> {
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
        if (id == R.id.ll_family_rank) {
            ActivityNavigator.getInstance().openFamilyRankList(activity, activity.familyId);
        } else if (id == R.id.ll_family_manage) {
            ActivityNavigator.getInstance().openFamilyMemberList(activity, activity.familyId, true, activity.role == ROLE_OWNER);
        }
    }

    // Static entry points of the app.family.click member-row listeners that this screen has rows
    // for (the item carries no fields; the rows act on this screen's family).

    public static void editNotice(FamilySettingActivity activity, app.model.FamilyMemberItem item, View view) {
        String notice = activity.family == null ? null : activity.family.getDesc();
        FamilyNoticeDialog.newInstance(notice).show(activity.getSupportFragmentManager(), "family_notice");
    }

    public static void openMemberList(FamilySettingActivity activity, app.model.FamilyMemberItem item, View view) {
        ActivityNavigator.getInstance().openFamilyMemberList(activity, activity.familyId, false, activity.role == ROLE_OWNER);
    }

    public static void leaveFamily(FamilySettingActivity activity, app.model.FamilyMemberItem item, View view) {
        activity.confirmLeave();
    }
}
