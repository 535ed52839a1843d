/*
 * Shows one family's profile, taking the family id from the launching intent's extras or from the
 * saved state. Each onStart requests the family detail from ApiClient and redraws the whole screen
 * from the result. bindFamilyDetail checks whether the response carries self info and whether the
 * current user already has a family, and from that decides which of the visitor, apply, share,
 * chat and sign controls are visible. It then fills the header, the experience bar, the patriarch
 * card and a five-slot member row. Network requests are disposed at ON_DESTROY through
 * AutoDispose, and their errors go to the TransferCallback's onFailure.
 */
package com.evdarex.sliao.ui.message.family;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.Lifecycle;

import app.base.ui.BaseActivity;
import app.im.callbacks.TransferCallback;
import app.family.ui.ApplyJoinFamilyDialog;
import app.locator.ServiceLocator;
import app.media.DensityUtils;
import app.media.ImageLoader;
import app.model.HomeFamilyItem;
import app.mine.share.MineShareDialog;
import app.navigation.ActivityNavigator;
import app.notice.ApiClient;
import app.notice.UserManager;

import com.lingxinapp.live.R;
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider;
import com.evdarex.sliao.ui.widget.CustomActionBar;
import com.evdarex.sliao.util.LevelIconHelper;

import response.ApiResponse;

import text.StringFormatter;

import resource.DrawableUtils;
import resource.ScreenUtils;

import com.uber.autodispose.AutoDispose;

import java.util.List;
import io.reactivex.android.schedulers.AndroidSchedulers;
import click.FamilyDetailMemberListener;
import click.FamilyDetailRankListener;

/**
 * 这里是家族详情
 */
public class FamilyDetailActivity extends BaseActivity {

    /**
     * Key for the family id, prefixed with the class name. The same key is used in the launch
     * bundle and in the saved instance state.
     */
    public static final String EXTRA_FAMILY_ID = FamilyDetailActivity.class.getName() + ".family_id";

    /**
     * Builds the extras a caller passes when launching this screen; initBeforeView reads the id
     * back under EXTRA_FAMILY_ID.
     */
    public static Bundle createArguments(long familyId) {
        Bundle bundle = new Bundle();
        bundle.putLong(EXTRA_FAMILY_ID, familyId);
        return bundle;
    }

    /**
     * Set once in initBeforeView and used by every request and navigation call. It is written back
     * in onSaveInstanceState so it survives recreation.
     */
    private long familyId;
    private CustomActionBar actionBar;
    private ConstraintLayout contentLayout;
    private ImageView familyAvatar;
    private ImageView bgFamilyAvatar;
    private TextView familyName;
    private ImageView familyLevelIcon;
    private TextView familyIdText;
    private TextView familyDesc;

    /**
     * 经验拼接：当前经验 + “/” + 下一等级经验，如：1200/5000
     */
    private TextView expText;
    /**
     * Receives the next-level experience with a leading slash, so together with expText it reads
     * like 1200/5000.
     */
    private TextView nextExpText;
    /**
     * 家族等级: LV%d
     */
    private TextView levelNumText;
    /**
     * Receives the LV%d text of the expInfo low level, while levelNumText shows the current level.
     */
    private TextView familyLvLowText;
    /**
     * 进度条: max表示下一等级经验, progress值为当前经验 如: 1200经验显示: max = 5000, progress = 1200 。
     */
    private ProgressBar familyProgress;

    /**
     * 家族声望
     */
    private TextView prestigeText;
    /**
     * 族长头像
     */
    private ImageView patriarchAvatar;
    /**
     * 族长名称
     */
    private TextView patriarchName;
    /**
     * 族长等级
     */
    private ImageView userLevelIcon;
    /**
     * 族长年龄
     */
    private TextView ageText;
    /**
     * 族长 VIP 标识
     */
    private ImageView vipIcon;
    /**
     * 家族族长
     */
    private View ownerView;
    /**
     * 家族人数
     */
    private TextView familyNumTitle;
    /**
     * Holds exactly five cells after each bind: up to five real members, followed by empty
     * placeholders.
     */
    private LinearLayout memberContainer;
    /**
     * 访客
     */
    private TextView visitorText;
    /**
     * 申请加入
     */
    private Button applyJoinButton;
    private TextView familyShare;
    private TextView familySign;
    private Button joinChatButton;

    /**
     * Prefix for fragment tags, so each dialog shown here can be found again by its tag before
     * another copy is shown.
     */
    public static final String KEY_PREFIX = FamilyDetailActivity.class.getName() + "_";
    public static final String APPLY_JOIN_TAG = KEY_PREFIX + "apply_join_family";

    @Override
    public int getLayoutId() {
        return R.layout.app_activity_famify_detail;
    }

    @Override
    public int getStatusBarResId() {
        return R.id.vw_status;
    }

    @Override
    public void initBeforeView(Bundle savedInstanceState) {
        super.initBeforeView(savedInstanceState);
        // On first creation the id comes from the intent extras; after recreation it comes from
        // the saved state written in onSaveInstanceState. If the key is absent, getLong returns 0.
        if (savedInstanceState == null) {
            savedInstanceState = getIntent().getExtras();
        }
        familyId = savedInstanceState.getLong(EXTRA_FAMILY_ID);
        setStatusBarDark(false);
    }

    /**
     * Looks up every view that bindFamilyDetail writes to. These fields must be set before a
     * detail response arrives, because the bind uses them directly.
     */
    @Override
    public void setWindowBackground(Bundle savedInstanceState) {
        super.setWindowBackground(savedInstanceState);
        contentLayout = findViewById(R.id.cl_content);
        actionBar = findViewById(R.id.actionbar);
        familyAvatar = findViewById(R.id.iv_family_avatar);
        bgFamilyAvatar = findViewById(R.id.iv_bg_family_avatar);
        familyName = findViewById(R.id.tv_family_name);
        familyLevelIcon = findViewById(R.id.iv_family_level);
        familyIdText = findViewById(R.id.tv_family_id);
        familyDesc = findViewById(R.id.tv_family_desc);
        expText = findViewById(R.id.tv_exp);
        nextExpText = findViewById(R.id.tv_next_exp);
        levelNumText = findViewById(R.id.tv_level_num);
        familyProgress = findViewById(R.id.pb_family);
        familyLvLowText = findViewById(R.id.tv_family_lv_low);
        prestigeText = findViewById(R.id.tv_prestige);
        ownerView = findViewById(R.id.vw_owner);
        patriarchAvatar = findViewById(R.id.iv_patriarch_avatar);
        patriarchName = findViewById(R.id.tv_patriarch_name);
        userLevelIcon = findViewById(R.id.iv_user_level);
        ageText = findViewById(R.id.tv_age);
        vipIcon = findViewById(R.id.iv_is_vip);
        familyNumTitle = findViewById(R.id.tv_family_num_title);
        memberContainer = findViewById(R.id.ll_family_member);
        visitorText = findViewById(R.id.tv_visitor);
        applyJoinButton = findViewById(R.id.btn_apply_join);
        familyShare = findViewById(R.id.tv_family_share);
        familySign = findViewById(R.id.tv_family_sign);
        joinChatButton = findViewById(R.id.btn_join_chat);

        contentLayout.setMinHeight(ScreenUtils.getStatusBarHeight());
        actionBar.setBackIconResource(R.mipmap.app_icon_left_return_white);
        actionBar.getHeaderMenuText().setTextColor(Color.WHITE);
    }

    /**
     * Inflates one cell for the member row. A null argument yields an empty placeholder with the
     * empty icon and a grey hint text instead of an avatar and a name. Each cell wraps its
     * content, is centred horizontally and keeps a 6dp end margin.
     */
    private View createMemberView(HomeFamilyItem.FamilyMemberInfo familyItem) {

        View root = View.inflate(this, R.layout.app_item_home_famify_user_member, null);
        LinearLayout.LayoutParams rootLp = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams
                .WRAP_CONTENT);
        rootLp.gravity = Gravity.CENTER_HORIZONTAL;
        rootLp.setMarginEnd(DensityUtils.dpToPxApp(6.0F));
        root.setLayoutParams(rootLp);


        ImageView memberAvatar = root.findViewById(R.id.iv_user_avatar);
        ImageView memberRoleIcon = root.findViewById(R.id.iv_role);
        TextView memberName = root.findViewById(R.id.tv_user_name);

        if (familyItem != null) {
            ImageLoader.getInstance().loadThumbnail(FamilyDetailActivity.this, familyItem.getUser().getPortrait(), memberAvatar, null);
            // Avatar clicks are handled by FamilyDetailMemberListener, which is given this
            // activity and the member.
            memberAvatar.setOnClickListener(new FamilyDetailMemberListener(this, familyItem));
            // Role 0 shows the owner badge, role 1 the app_family_info_member_fu_icon badge, and
            // role 2 clears the icon. Any other role leaves the icon from the inflated layout
            // unchanged.
            switch (familyItem.getRole()) {
                case 0:
                    memberRoleIcon.setImageResource(R.mipmap.app_family_info_member_owner_icon);
                    break;
                case 1:
                    memberRoleIcon.setImageResource(R.mipmap.app_family_info_member_fu_icon);
                    break;
                case 2:
                    memberRoleIcon.setImageResource(0);
                    break;
            }
            memberName.setText(familyItem.getUser().getNickName());
        } else {
            memberAvatar.setImageResource(R.mipmap.app_family_info_member_empty_icon);
            memberName.setText(R.string.app_activity_family_detail_family_member_empty);
            memberName.setTextColor(Color.parseColor("#B4BACA"));
        }

        return root;
    }

    /**
     * Binds on the main thread. The subscription is disposed at ON_DESTROY, so a late response
     * does not reach destroyed views. Because onStart calls this, every return to the screen
     * refreshes it.
     */
    private void loadFamilyDetail() {
        ApiClient.getInstance()
                .getFamilyDetail(familyId)
                .observeOn(AndroidSchedulers.mainThread())
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                .subscribe(familyItem -> {
                    bindFamilyDetail(familyItem);
                }, ServiceLocator.getInstance(TransferCallback.class)::onFailure);
    }

    /**
     * Redraws the entire screen from one response. With non-null self info, the menu text opens
     * settings through FamilyDetailRankListener, and share, chat and sign are shown. Otherwise the
     * menu text opens a report on the patriarch, and share, chat and sign are hidden.
     */
    @SuppressLint("SetTextI18n")
    private void bindFamilyDetail(HomeFamilyItem familyItem) {

        if (familyItem.getSelfInfo() != null) {
            actionBar.showMenuText(getString(R.string.app_common_setting), new FamilyDetailRankListener(this));

            actionBar.getHeaderBack().setVisibility(View.VISIBLE);
            visitorText.setVisibility(View.GONE);
            applyJoinButton.setVisibility(View.GONE);
            familyShare.setVisibility(View.VISIBLE);
            joinChatButton.setVisibility(View.VISIBLE);
            familySign.setVisibility(View.VISIBLE);

        } else {

            actionBar.showMenuText(getString(R.string.app_activity_family_detail_right_btn_txt2), v -> openOwnerProfile(familyItem, v));

            actionBar.getHeaderBack().setVisibility(View.VISIBLE);
            // A user who already belongs to some family sees neither the visitor entry nor the
            // apply button. Otherwise the apply button is shown, and the visitor entry appears
            // only when the family allows visitors.
            if (UserManager.getInstance().getSelfFamily() != null) {
                visitorText.setVisibility(View.GONE);
                applyJoinButton.setVisibility(View.GONE);
            } else {
                visitorText.setVisibility(familyItem.isVisitorAllowed() ? View.VISIBLE : View.GONE);
                applyJoinButton.setVisibility(View.VISIBLE);
            }
            familyShare.setVisibility(View.GONE);
            joinChatButton.setVisibility(View.GONE);
            familySign.setVisibility(View.GONE);
            // Joinable families get the join label, and onMemberActionClickInner answers that with
            // a direct join request. Other families get the apply label, which leads to the apply
            // dialog.
            applyJoinButton.setText(familyItem.isJoinable() ? R.string.app_activity_family_detail_join_family : R.string.app_activity_family_detail_apply_family);
        }

        ImageLoader.getInstance().loadThumbnail(FamilyDetailActivity.this, familyItem.getAvatarUrl(), familyAvatar, null);
        ImageLoader.getInstance().loadTransformedImageSimple(FamilyDetailActivity.this, familyItem.getAvatarUrl(), bgFamilyAvatar, 4, 8, null);
        familyName.setText(familyItem.getName());
        familyIdText.setText(StringFormatter.format(getString(R.string.app_activity_family_detail_family_id), familyItem.getId()));
        familyDesc.setText(familyItem.getDesc());
        expText.setText(String.valueOf(familyItem.getExpInfo().getExp()));
        nextExpText.setText("/" + familyItem.getExpInfo().getNextExp());
        levelNumText.setText(StringFormatter.format("LV%d", familyItem.getExpInfo().getLevel()));
        familyLvLowText.setText(StringFormatter.format("LV%d", familyItem.getExpInfo().getLowLevel()));
        // The bar's max is the next-level experience and its progress the current experience, both
        // narrowed to int. With 1200 of 5000, the bar is 24 percent full.
        familyProgress.setMax((int) familyItem.getExpInfo().getNextExp());
        familyProgress.setProgress((int) familyItem.getExpInfo().getExp());
        prestigeText.setText(StringFormatter.format(getString(R.string.app_activity_family_detail_family_exp), familyItem.getExpInfo().getPrestige()));

        // Level icons are looked up by a zero-based index, so level 1 maps to index 0. Level 0 or
        // below clears the icon.
        if (familyItem.getExpInfo().getLevel() > 0) {
            ImageLoader.getInstance().loadResourceImage(FamilyDetailActivity.this, LevelIconHelper.getInstance().getExpLevelIcon(familyItem.getExpInfo().getLevel() - 1), familyLevelIcon, null);
        } else {
            familyLevelIcon.setImageDrawable(null);
        }

        ImageLoader.getInstance().loadThumbnail(FamilyDetailActivity.this, familyItem.getPatriarch().getPortrait(), patriarchAvatar, null);
        patriarchName.setText(familyItem.getPatriarch().getNickName());
        vipIcon.setVisibility(familyItem.getPatriarch().isVip() ? View.VISIBLE : View.GONE);

        // Gender 0 shows the charm icon for getCharmLvl; any other gender shows the user-level
        // icon for getLevel.
        userLevelIcon.setImageResource(familyItem.getPatriarch().getGender() == 0 ?
                LevelIconHelper.getInstance().getCharmIcon(familyItem.getPatriarch().getCharmLvl()) :
                LevelIconHelper.getInstance().getUserLevelIcon(familyItem.getPatriarch().getLevel()));

        ageText.setText(String.valueOf(familyItem.getPatriarch().getAge()));
        // Genders 0 and 1 each get their own icon, pill background and text colour, and any other
        // value hides the age tag. Both bounds use the minimum width, so the icon is drawn square.
        if (familyItem.getPatriarch().getGender() == 0) {
            Drawable drawable = DrawableUtils.getDrawable(R.mipmap.app_mine_fan_and_follow_nv);
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumWidth());
            ageText.setCompoundDrawables(drawable, null, null, null);
            ageText.setBackgroundResource(R.drawable.app_solid_ffffe9eb_corners_25dp);
            ageText.setTextColor(Color.parseColor("#FE909A"));
        } else if (familyItem.getPatriarch().getGender() == 1) {
            Drawable drawable = DrawableUtils.getDrawable(R.mipmap.app_mine_fan_and_follow_nan);
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumWidth());
            ageText.setCompoundDrawables(drawable, null, null, null);
            ageText.setBackgroundResource(R.drawable.app_solid_ffe7f2fd_corners_25dp);
            ageText.setTextColor(Color.parseColor("#88BCF3"));
        } else {
            ageText.setVisibility(View.GONE);
        }

        familyNumTitle.setText(StringFormatter.format(getString(R.string.app_activity_family_detail_family_member_title), familyItem.getMemberCount()));

        List<HomeFamilyItem.FamilyMemberInfo> memberInfoList = familyItem.getMembers();
        // Keeps at most the first five members. subList is a view over the response list, and an
        // empty list gives an empty view.
        List<HomeFamilyItem.FamilyMemberInfo> memberInfos = memberInfoList.subList(0, Math.min(5, memberInfoList.size()));

        // Drops the cells from the previous bind, because every onStart binds again.
        memberContainer.removeAllViews();

        for (HomeFamilyItem.FamilyMemberInfo member : memberInfos) {
            View root = createMemberView(member);
            memberContainer.addView(root);
        }

        // 不足 5 个成员时用空位补齐
        int needs = 5 - memberInfos.size();


        // With 3 members, needs is 2, so two placeholders follow and the row ends with five cells;
        // with five or more members, needs is 0 or less and nothing is added.
        if (needs > 0) for (int i = 0; i < needs; i++) {
            memberContainer.addView(createMemberView(null));
        }


        // Listeners are reset on every bind and capture this response's item. The member-count
        // title opens the member list, visitorText sends a visit request, familySign sends
        // signInFamily, and joinChatButton opens the family chat.
        ownerView.setOnClickListener(v -> openPatriarchProfile(familyItem, v));
        familyNumTitle.setOnClickListener(v -> openFamilyEdit(v));
        visitorText.setOnClickListener(v -> applyJoin(familyItem, v));
        applyJoinButton.setOnClickListener(v -> onMemberActionClickInner(familyItem, v));
        familyShare.setOnClickListener(v -> onShareInvitation(v));
        familySign.setOnClickListener(v -> confirmExchangePatriarch(familyItem, v));
        joinChatButton.setOnClickListener(v -> openMemberMenu(familyItem, v));

    }


    /**
     * Opens the member's user page; within this class it is reached only through
     * onMemberProfileClick.
     */
    private void openMemberProfile(HomeFamilyItem.FamilyMemberInfo info, View view) {

        ActivityNavigator.getInstance().openUserAutoDispose(FamilyDetailActivity.this, info.getUser().getUserId());
    }

    /**
     * Opens the family settings screen for familyId; it is reached through onRankClick.
     */
    private void openFamilyRank(View view) {
        ActivityNavigator.getInstance().openFamilySettings(FamilyDetailActivity.this, familyId);

    }

    /**
     * Opens the report screen for the patriarch's user id. It is bound to the menu text shown when
     * the response has no self info.
     */
    private void openOwnerProfile(HomeFamilyItem item, View view) {

        ActivityNavigator.getInstance().openReport(this, item.getPatriarch().getUserId());

    }

    /**
     * Members only get an onProgress message. Others send a visit request, and on success
     * onApplyJoinSuccess marks the item as applied.
     */
    private void applyJoin(HomeFamilyItem item, View view) {
        if (item.isMember()) {
            ServiceLocator.getInstance(TransferCallback.class)
                    .onProgress(R.string.app_activity_family_detail_family_toasty);
        } else {
            ApiClient.getInstance()
                    .applyVisit(familyId)
                    .observeOn(AndroidSchedulers.mainThread())
                    .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                    .subscribe(r -> onApplyJoinSuccess(item, r), ServiceLocator.getInstance(TransferCallback.class)::onFailure);
        }
    }

    /**
     * The applied flag lives only on the captured item, which the next onStart reload replaces.
     */
    private static void onApplyJoinSuccess(HomeFamilyItem item, ApiResponse r) throws Exception {
        item.setApplied(true);
        ServiceLocator.getInstance(TransferCallback.class)
                .onProgress(R.string.app_activity_family_detail_family_toasty_successful);
    }

    /**
     * Opens the family chat with the id and the name from the latest response.
     */
    private void openMemberMenu(HomeFamilyItem item, View view) {
        ActivityNavigator.getInstance().openFamilyChat(FamilyDetailActivity.this, familyId, item.getName());

    }

    private void openPatriarchProfile(HomeFamilyItem item, View view) {
        ActivityNavigator.getInstance().openUserAutoDispose(FamilyDetailActivity.this, item.getPatriarch().getUserId());
    }

    /**
     * Opens the family member list for familyId with the flags true and false.
     */
    private void openFamilyEdit(View view) {

        ActivityNavigator.getInstance().openFamilyMemberList(FamilyDetailActivity.this, familyId, true, false);


    }


    /**
     * Sends signInFamily for familyId and, only on success, opens the family chat through
     * onExchangeDone. Failures go to onFailure and open nothing.
     */
    private void confirmExchangePatriarch(HomeFamilyItem item, View view) {

        ApiClient.getInstance()
                .signInFamily(familyId)
                .observeOn(AndroidSchedulers.mainThread())
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                .subscribe(r -> onExchangeDone(item, r), ServiceLocator.getInstance(TransferCallback.class)::onFailure);
    }

    private void onExchangeDone(HomeFamilyItem item, ApiResponse r) throws Exception {

        ActivityNavigator.getInstance().openFamilyChat(FamilyDetailActivity.this, familyId, item.getName());

    }

    /**
     * Joinable families are joined directly, and the family chat opens on success; otherwise the
     * apply dialog is shown.
     */
    private void onMemberActionClickInner(HomeFamilyItem item, View view) {
        if (item.isJoinable()) {
            ApiClient.getInstance()
                    .joinFamily(familyId)
                    .observeOn(AndroidSchedulers.mainThread())
                    .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                    .subscribe(r -> onMemberActionDone(item, r), ServiceLocator.getInstance(TransferCallback.class)::onFailure);
        } else {
            showApplyJoinDialog();
        }
    }

    private void onMemberActionDone(HomeFamilyItem item, ApiResponse r) throws Exception {

        ActivityNavigator.getInstance().openFamilyChat(FamilyDetailActivity.this, familyId, item.getName());
    }

    private void showApplyJoinDialog() {
        FragmentManager manager = getSupportFragmentManager();
        // The tag check keeps repeated taps, or a dialog restored after recreation, from stacking
        // a second copy.
        if (manager.findFragmentByTag(APPLY_JOIN_TAG) == null) {
            ApplyJoinFamilyDialog.newInstance(familyId)
                    .show(manager, APPLY_JOIN_TAG);
        }
    }


    private void onShareInvitation(View view) {
        showInvitationShare();
    }

    /**
     * Tag for the share dialog, checked the same way as APPLY_JOIN_TAG.
     */
    public static final String INVITATION_SHARE_TAG = KEY_PREFIX + "invitation_share";

    private void showInvitationShare() {
        FragmentManager fm = getSupportFragmentManager();
        if (fm.findFragmentByTag(INVITATION_SHARE_TAG) == null) {
            MineShareDialog.newInstance().show(fm, INVITATION_SHARE_TAG);
        }
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        // Lets initBeforeView read the id from the saved state after recreation instead of from
        // the intent.
        outState.putLong(EXTRA_FAMILY_ID, familyId);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Reloads on every start, not only on creation, so changes made in screens opened from
        // here show up on return.
        loadFamilyDetail();
    }

    /** Entries for the throttled click listeners of package click: same as the views' own listeners. */
    public static void onMemberProfileClick(FamilyDetailActivity activity, HomeFamilyItem.FamilyMemberInfo info, View view) {
        activity.openMemberProfile(info, view);
    }

    public static void onRankClick(FamilyDetailActivity activity, View view) {
        activity.openFamilyRank(view);
    }
}
