/*
 * Invitation page: loads the current user from ApiClient to show the invitation code and a copy
 * button, plus an entry for binding a parent code when the server asks for it. Below that, three
 * UserShareFragment tabs sit in fl_content under one shared SmartRefreshLayout; switching shows
 * one tab and hides the other two. Each fragment gets this activity through setPresenter and
 * reports back through the ShareEventListener callbacks onComplete, onResult and onCancel.
 * currentTab and the three per-tab flags are the state shared by those callbacks and switchTab,
 * and both pass the visible tab's flag to the refresh layout.
 */
package com.evdarex.sliao.ui.mine;

import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import app.base.ui.BaseActivity;
import app.dialog.BindCodeDialogFragment;
import app.im.callbacks.TransferCallback;
import app.locator.ServiceLocator;
import app.media.ClickThrottleHelper;
import app.media.ClickThrottleListener;
import app.media.ClipboardUtils;
import app.media.DensityUtils;
import app.media.ImageLoader;
import app.media.SpannableBuilder;
import app.mine.click.UserShareFragment;
import app.mine.share.MineShareDialog;
import app.mine.share.ShareRuleExplainDialog;
import app.navigation.ActivityNavigator;
import app.notice.ApiClient;
import app.notice.ConfigManager;
import io.reactivex.android.schedulers.AndroidSchedulers;

import com.scwang.smart.refresh.layout.api.RefreshLayout;

import com.lingxinapp.live.R;
import com.scwang.smart.refresh.footer.ClassicsFooter;
import com.scwang.smart.refresh.header.ClassicsHeader;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider;
import com.evdarex.datacenter.http.modules.business.moliao.base.common.beans.ConfigBean;
import com.evdarex.datacenter.http.modules.business.moliao.user.invitation.beans.UserInfoBean;
import com.evdarex.sliao.ui.widget.CustomActionBar;

import java.util.ArrayList;
import java.util.List;

import com.uber.autodispose.AutoDispose;

import third.callback.ShareEventListener;
import share.SharePage;
import app.mine.click.UserShareClick;
import app.mine.click.UserShareClickListener;

/**
 * 我的邀请
 */
public class UserShareActivity extends BaseActivity implements ShareEventListener {

    /**
     * Tags start with the class name so the lookups by tag match only dialogs shown from this
     * screen.
     */
    public static final String KEY_PREFIX = UserShareActivity.class.getName() + "_";
    public static final String TAG_INVITATION_SHARE = KEY_PREFIX + "invitation_share";
    public static final String TAG_INVITATION_SHARE_RULER = KEY_PREFIX + "invitation_share_ruler";

    public CustomActionBar actionBar;
    public ImageView ivTopBg;
    public TextView tvMyInvitationCode;
    public ImageView ivInviteFriends;
    public TextView tvTable1;
    public TextView tvTable2;
    public TextView tvTable3;
    public TextView tvActivityRule;
    public TextView tvCopyInvitation;
    public SmartRefreshLayout refreshLayout;
    /**
     * Holds the three tab fragments in tab order, index 0 to 2, filled by setupFragments;
     * currentTab is the index into this list.
     */
    public final List<SharePage> fragments = new ArrayList<>(3);
    public TextView tvBindParent;

    /**
     * Each flag keeps the last hasMore value its tab sent through onResult, so switchTab can give
     * the shared refresh layout the right one.
     */
    public boolean tab0RefreshEnabled = false;
    public boolean tab1RefreshEnabled = false;
    public boolean tab2RefreshEnabled = false;

    /**
     * Index of the visible tab, 0 to 2; setupFragments sets it to 0 and afterwards only switchTab
     * changes it.
     */
    public int currentTab = 0;

    @Override
    public int getStatusBarResId() {
        return R.id.vw_status;
    }

    @Override
    public void setWindowBackground(Bundle savedInstanceState) {
        super.setWindowBackground(savedInstanceState);
        actionBar = findViewById(R.id.actionbar);
        ivTopBg = findViewById(R.id.iv_top_bg);
        tvMyInvitationCode = findViewById(R.id.tv_my_invitation_code);
        ivInviteFriends = findViewById(R.id.iv_invite_friends);
        tvTable1 = findViewById(R.id.tv_table1);
        tvTable2 = findViewById(R.id.tv_table2);
        tvTable3 = findViewById(R.id.tv_table3);
        tvActivityRule = findViewById(R.id.tv_activity_rule);
        tvCopyInvitation = findViewById(R.id.tv_copy_invitation);
        refreshLayout = findViewById(R.id.srl_refresh);

        // The right button opens the bind code page, and the back button goes through the
        // throttled UserShareClick.
        actionBar.setStyleWithRightButton(getString(R.string.app_mine_share_app), "绑定", view -> openBindPage(view));
        actionBar.setBackClickListener(new UserShareClick(this));

        tvBindParent = findViewById(R.id.tv_bind_parent);

        ConfigBean configBean = ConfigManager.getInstance().getConfigBean();
        // The header image comes from the cached config, not from the user info request.
        ImageLoader.getInstance().loadImageFillSized(this, configBean.getInviteImgUrl(), ivTopBg, 0, null);

        ivInviteFriends.setOnClickListener(view -> onInvitationClick(view));
        tvActivityRule.setOnClickListener(view -> onRuleClick(view));
        tvTable1.setOnClickListener(view -> onTabOneClick(view));
        tvTable2.setOnClickListener(view -> onTabTwoClick(view));
        tvTable3.setOnClickListener(view -> onTabThreeClick(view));

        ClassicsHeader classicsHeader = new ClassicsHeader(this);
        // An accent color of -1 is 0xFFFFFFFF, opaque white, and the footer uses it too.
        classicsHeader.setAccentColor(-1);
        refreshLayout.setRefreshHeader(classicsHeader);
        ClassicsFooter classicsFooter = new ClassicsFooter(this);
        classicsFooter.setAccentColor(-1);
        refreshLayout.setRefreshFooter(classicsFooter);
        refreshLayout.setOnRefreshListener(layout -> onRefreshFragment(layout));
        refreshLayout.setOnLoadMoreListener(layout -> onLoadMoreFragment(layout));

        // Fragments are set up before the user info request, so the tabs exist whatever the
        // request returns.
        setupFragments();
        loadUserInfo();
    }


    public final void loadUserInfo() {
        ApiClient.getApiService()
                .getUserInfo()
                .observeOn(AndroidSchedulers.mainThread())
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this)))
                .subscribe(
                        userInfoBean -> showInvitationCode(userInfoBean),
                        ServiceLocator.getInstance(TransferCallback.class)::onFailure
                );
    }

    public final void setupFragments() {
        FragmentTransaction ftNew = getSupportFragmentManager().beginTransaction();
        UserShareFragment f;
        for (int i = 0; i < 3; ++i) {
            // After recreation the FragmentManager already holds fragments under the tags
            // UserShareFragment0 to UserShareFragment2, so those are reused and only a null lookup
            // adds a new one; setPresenter runs on reused and new fragments alike.
            f = (UserShareFragment) getSupportFragmentManager().findFragmentByTag("UserShareFragment" + i);
            if (f == null) {
                f = UserShareFragment.newInstance(i);
                ftNew.add(R.id.fl_content, f, "UserShareFragment" + i);
            }
            f.setPresenter(this);
            fragments.add(f);
        }
        // Tab 0 is shown and the others hidden whatever was visible before, matching currentTab
        // being reset to 0 below.
        ftNew.show((UserShareFragment) fragments.get(0));
        ftNew.hide((UserShareFragment) fragments.get(1));
        ftNew.hide((UserShareFragment) fragments.get(2));
        ftNew.commit();
        currentTab = 0;
    }

    public final void showBindParent() {
        tvBindParent.setVisibility(View.VISIBLE);
        // The helper gets the listener's own this, so the throttle interval belongs to this
        // listener rather than the activity.
        tvBindParent.setOnClickListener(new ClickThrottleListener() {
            @Override
            public int getThrottleInterval() {
                return ClickThrottleHelper.getThrottleInterval(this);
            }

            @Override
            public void onClick(View v) {
                ClickThrottleHelper.performThrottledClick(this, v);
            }

            @Override
            public void onThrottleClick(View v) {
                BindCodeDialogFragment bindDialog = new BindCodeDialogFragment();
                bindDialog.setListener(new BindCodeDialogFragment.BindCodeListener() {
                    @Override
                    public void onBindCodeConfirmed(BindCodeDialogFragment dialogFragment) {
                        // Only a confirmed bind hides the entry again.
                        tvBindParent.setVisibility(View.GONE);
                    }
                });
                bindDialog.show(getSupportFragmentManager(), "BindCodeDialogA");
            }
        });
        Log.d("初始化可以绑定:", "初始化可以绑定");
    }

    private void showInvitationCode(UserInfoBean userInfoBean) throws Exception {
        final String invitationCode = userInfoBean.getCode();
        // The bind entry appears only when the server reports that binding is needed.
        if (userInfoBean.getNeedBind()) {
            showBindParent();
        }
        // Renders the label followed by the code, with only the code colored #C031F9.
        SpannableBuilder.create(tvMyInvitationCode)
                .append(getString(R.string.app_activity_user_share_my_code))
                .append(invitationCode).color(Color.parseColor("#C031F9"))
                .build();
        // The copy button is wired only here, after the code arrives, and the listener keeps this
        // code.
        tvCopyInvitation.setOnClickListener(new UserShareClickListener(invitationCode));
    }

    private void openBindPage(View view) {
        ActivityNavigator.getInstance().openBindCode(UserShareActivity.this);
    }

    private void onInvitationClick(View view) {
        showInvitationDialog();
    }

    private void onRuleClick(View view) {
        showRuleDialog();
    }

    private void onTabOneClick(View view) {
        switchTab(0);
    }

    private void onTabTwoClick(View view) {
        switchTab(1);
    }

    private void onTabThreeClick(View view) {
        switchTab(2);
    }

    private void onRefreshFragment(RefreshLayout refreshLayout) {
        fragments.get(currentTab).getAppId();
    }

    private void onLoadMoreFragment(RefreshLayout refreshLayout) {
        fragments.get(currentTab).getAppSecret();
    }

    /**
     * 给fragment调用
     */
    @Override
    public void onComplete() {
        // Ends both the refresh and the load-more indicator, whichever one is running.
        refreshLayout.finishRefresh();
        refreshLayout.finishLoadMore();
    }

    @Override
    public void onResult(boolean hasMore, int tab) {
        // Each report is stored for its tab even while that tab is hidden; a tab value outside 0
        // to 2 is not stored.
        switch (tab) {
            case 0:
                tab0RefreshEnabled = hasMore;
                break;
            case 1:
                tab1RefreshEnabled = hasMore;
                break;
            case 2:
                tab2RefreshEnabled = hasMore;
                break;
        }
        // Only the visible tab changes the layout now. For example, if tab 2 reports true while
        // tab 0 is shown, only tab2RefreshEnabled becomes true, and switchTab(2) later passes it
        // to setNoMoreData.
        if (tab == currentTab) {
            refreshLayout.setNoMoreData(hasMore);
        }
    }

    public static void copyToClipboard(String text, View view) {
        // The view is unused; the text is copied and a copied message is shown.
        ClipboardUtils.copyText(text);
        ServiceLocator.getInstance(TransferCallback.class).onProgress(R.string.app_mine_copy_text);
    }

    public final void switchTab(final int index) {
        // Tapping the current tab returns early, so no transaction or restyling is done.
        if (currentTab == index) {
            return;
        }
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        switch (index) {
            case 0:
                // The selected tab gets 14 dp top and 10 dp bottom padding, the selected
                // background and #ffe9356a text; the other two get 9 and 6 dp, the unselected
                // background and white text. The three cases differ only in which tab is selected.
                tvTable1.setPadding(0, DensityUtils.dpToPxApp(14), 0, DensityUtils.dpToPxApp(10));
                tvTable2.setPadding(0, DensityUtils.dpToPxApp(9), 0, DensityUtils.dpToPxApp(6));
                tvTable3.setPadding(0, DensityUtils.dpToPxApp(9), 0, DensityUtils.dpToPxApp(6));
                tvTable1.setBackgroundResource(R.drawable.app_user_share_table_bg_selection);
                tvTable2.setBackgroundResource(R.mipmap.app_user_share_table_bg_no_selection);
                tvTable3.setBackgroundResource(R.mipmap.app_user_share_table_bg_no_selection);

                tvTable1.setTextColor(Color.parseColor("#ffe9356a"));
                tvTable2.setTextColor(Color.parseColor("#ffffffff"));
                tvTable3.setTextColor(Color.parseColor("#ffffffff"));
                refreshLayout.setNoMoreData(tab0RefreshEnabled);
                fragmentTransaction.show((UserShareFragment) fragments.get(0));
                fragmentTransaction.hide((UserShareFragment) fragments.get(1));
                fragmentTransaction.hide((UserShareFragment) fragments.get(2));
                break;
            case 1:
                tvTable2.setPadding(0, DensityUtils.dpToPxApp(14), 0, DensityUtils.dpToPxApp(10));
                tvTable1.setPadding(0, DensityUtils.dpToPxApp(9), 0, DensityUtils.dpToPxApp(6));
                tvTable3.setPadding(0, DensityUtils.dpToPxApp(9), 0, DensityUtils.dpToPxApp(6));
                tvTable2.setBackgroundResource(R.drawable.app_user_share_table_bg_selection);

                tvTable1.setBackgroundResource(R.mipmap.app_user_share_table_bg_no_selection);
                tvTable3.setBackgroundResource(R.mipmap.app_user_share_table_bg_no_selection);

                tvTable2.setTextColor(Color.parseColor("#ffe9356a"));
                tvTable1.setTextColor(Color.parseColor("#ffffffff"));
                tvTable3.setTextColor(Color.parseColor("#ffffffff"));
                refreshLayout.setNoMoreData(tab1RefreshEnabled);
                fragmentTransaction.hide((UserShareFragment) fragments.get(0));
                fragmentTransaction.show((UserShareFragment) fragments.get(1));
                fragmentTransaction.hide((UserShareFragment) fragments.get(2));
                break;
            case 2:
                tvTable3.setPadding(0, DensityUtils.dpToPxApp(14), 0, DensityUtils.dpToPxApp(10));
                tvTable2.setPadding(0, DensityUtils.dpToPxApp(9), 0, DensityUtils.dpToPxApp(6));
                tvTable1.setPadding(0, DensityUtils.dpToPxApp(9), 0, DensityUtils.dpToPxApp(6));
                tvTable3.setBackgroundResource(R.drawable.app_user_share_table_bg_selection);

                tvTable2.setBackgroundResource(R.mipmap.app_user_share_table_bg_no_selection);
                tvTable1.setBackgroundResource(R.mipmap.app_user_share_table_bg_no_selection);


                tvTable3.setTextColor(Color.parseColor("#ffe9356a"));
                tvTable1.setTextColor(Color.parseColor("#ffffffff"));
                tvTable2.setTextColor(Color.parseColor("#ffffffff"));
                refreshLayout.setNoMoreData(tab2RefreshEnabled);
                fragmentTransaction.hide((UserShareFragment) fragments.get(0));
                fragmentTransaction.hide((UserShareFragment) fragments.get(1));
                fragmentTransaction.show((UserShareFragment) fragments.get(2));
                break;
        }
        // commit only schedules the show and hide, and currentTab is updated right after.
        fragmentTransaction.commit();
        currentTab = index;
    }

    public final void showInvitationDialog() {
        FragmentManager fm = getSupportFragmentManager();
        // showNow adds the dialog at once, so a second quick tap finds the tag and opens no
        // duplicate.
        if (fm.findFragmentByTag(TAG_INVITATION_SHARE) == null) {
            MineShareDialog shareDialog = MineShareDialog.newInstance();
            shareDialog.showNow(getSupportFragmentManager(), TAG_INVITATION_SHARE);
        }
    }

    public final void showRuleDialog() {
        FragmentManager fm = getSupportFragmentManager();
        // Same single-instance guard as the invitation dialog, under its own tag.
        if (fm.findFragmentByTag(TAG_INVITATION_SHARE_RULER) == null) {
            ShareRuleExplainDialog ruleDialog = ShareRuleExplainDialog.newInstance();
            ruleDialog.showNow(getSupportFragmentManager(), TAG_INVITATION_SHARE_RULER);
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.app_activity_user_share;
    }

    @Override
    public void onCancel() {
        // A cancel reported through the listener reopens the invitation share dialog.
        showInvitationDialog();
    }

    // Static entry points of the throttled click classes (one per button).

    /** UserShareClick (back button). */
    public static void onBackClick(UserShareActivity activity, View view) {
        // Gives the action bar's back button the default back behaviour.
        activity.onBackPressed();
    }

    /** UserShareClickListener: copies the given code/link. */
    public static void copyInvitationCode(String text, View view) {
        copyToClipboard(text, view);
    }
}
