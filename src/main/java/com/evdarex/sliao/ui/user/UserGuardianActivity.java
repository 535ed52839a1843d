/*
 * Shows the guardians of one user: the first entry of the ranked list fills a header card and the
 * rest fill a paged, pull-to-refresh list, next to the guarded user's avatar. setWindowBackground
 * looks up the views, sets up the refresh layout and adapter, then starts loadGuardList and
 * loadUser in parallel. loadUser fills guardedUser, which the header's talk button needs before it
 * opens the guard dialog. Clicks go through throttled listener classes that call back into the
 * static entry points at the end of the class.
 */
package com.evdarex.sliao.ui.user;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.Lifecycle;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.base.ui.BaseActivity;
import app.im.callbacks.TransferCallback;
import app.locator.ServiceLocator;
import app.model.GuardListResponse;
import app.navigation.ActivityNavigator;
import app.notice.ApiClient;
import app.notice.ApiRepository;
import app.notice.UserManager;
import resource.DrawableUtils;
import text.StringFormatter;
import app.media.DensityUtils;
import app.media.ImageLoader;

import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.lingxinapp.live.R;
import com.scwang.smart.refresh.footer.ClassicsFooter;
import com.scwang.smart.refresh.header.ClassicsHeader;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider;
import com.evdarex.datacenter.db.entity.TUser;
import com.evdarex.sliao.ui.mine.widget.MyVipPrivilegeDescPopupWindow;
import com.evdarex.sliao.ui.user.widget.UserGuardDialog;

import com.chad.library.adapter.base.BaseQuickAdapter;

import java.util.ArrayList;
import java.util.List;

import razerdp.basepopup.BasePopupWindow;
import com.uber.autodispose.AutoDispose;
import io.reactivex.android.schedulers.AndroidSchedulers;
import app.click.GuardianExplainClickListener;
import app.click.UserGuardianClickListener;
import app.click.GuardianGuardClickListener;

public class UserGuardianActivity extends BaseActivity {
    /**
     * Key used both for the intent extra read on first launch and for the saved-state entry
     * written in onSaveInstanceState.
     */
    public final static String EXTRA_USER_ID = UserGuardianActivity.class.getName() + ".userId";
    
    public long userId;
    /**
     * True when the page belongs to the logged-in user; the header talk button reads it to decide
     * whether to hide itself.
     */
    public boolean isSelf = false;
    /**
     * Last page that loaded successfully; it moves only in the success callback, so a failed
     * load-more asks for the same page again.
     */
    public int page = 1;
    public ImageView headerBackIcon;
    public RecyclerView guardRecycler;
    public SmartRefreshLayout refreshLayout;
    public BaseQuickAdapter<GuardListResponse.Item, BaseViewHolder> adapter;
    
    /**
     * Null until loadUser succeeds; onGuardClick ignores taps while it is null, and
     * bindGuardHeader skips its gender check in that case.
     */
    @Nullable
    public TUser guardedUser;
    public ImageView userAvatarView;
    public ImageView guardAvatarView;
    public ImageView guardFrameView;
    public TextView guardLevelText;
    public TextView guardNameText;
    public TextView ageText;
    public TextView guardInfoText;
    public Button talkButton;
    public ImageView explainIcon;

    @Override
    public int getLayoutId() {
        return R.layout.app_activity_user_guard;
    }

    @Override
    public int getStatusBarResId() {
        return R.id.vw_status;
    }

    @Override
    public void initBeforeView(Bundle savedInstanceState) {
        super.initBeforeView(savedInstanceState);
        // A fresh launch reads the id from the intent and a recreation reads it from saved state;
        // Bundle.getLong returns 0 if the key is absent.
        userId = (savedInstanceState == null ? getIntent().getExtras() : savedInstanceState).getLong(EXTRA_USER_ID);
    }

    @Override
    public void setWindowBackground(@Nullable Bundle savedInstanceState) {
        super.setWindowBackground(savedInstanceState);

        // 判断userId是否为登录用户
        TUser user = UserManager.getInstance().getSelfUser();
        isSelf = user != null && user.getUserId() == userId;

        headerBackIcon = findViewById(R.id.header_back);
        userAvatarView = findViewById(R.id.iv_user_avatar);
        guardAvatarView = findViewById(R.id.iv_guard_avatar);
        guardFrameView = findViewById(R.id.iv_guard_frame);
        guardLevelText = findViewById(R.id.tv_guard_level);
        guardNameText = findViewById(R.id.tv_guard_name);
        ageText = findViewById(R.id.tv_age);
        guardInfoText = findViewById(R.id.tv_guard_info);
        talkButton = findViewById(R.id.btn_guard_ta);
        guardRecycler = findViewById(R.id.rv_guard);
        refreshLayout = findViewById(R.id.srl_refresh);
        explainIcon = findViewById(R.id.iv_explain);
        headerBackIcon.setOnClickListener(new UserGuardianClickListener(this));

        refreshLayout.setRefreshHeader(new ClassicsHeader(this));
        refreshLayout.setRefreshFooter(new ClassicsFooter(this));
        // Pull-down reloads page 1, which also rebuilds the header. Pull-up asks for the next
        // page; page is not changed here but in the success callback.
        refreshLayout.setOnRefreshLoadMoreListener(new com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener() {
            @Override
            public void onRefresh(@NonNull com.scwang.smart.refresh.layout.api.RefreshLayout refreshLayout) {
                page = 1;
                loadGuardList(page);
            }

            @Override
            public void onLoadMore(@NonNull com.scwang.smart.refresh.layout.api.RefreshLayout refreshLayout) {
                loadGuardList(page + 1);
            }
        });

        adapter = new BaseQuickAdapter<GuardListResponse.Item, BaseViewHolder>(R.layout.app_item_user_guard) {
            @Override
            public void convert(@NonNull BaseViewHolder helper, GuardListResponse.Item item) {

                // Position inside the list, which starts after the header guardian, so position 0
                // is the second entry of the first page.
                int position = helper.getBindingAdapterPosition();
                final TextView rankText = helper.getView(R.id.tv_rank_num);
                // Local view in the row, which hides the header field of the same name inside this
                // method.
                final TextView ageText =  helper.getView(R.id.tv_age);

                rankText.setText(String.valueOf(item.getRank()));
                // Rows at positions 0 and 1 get white text on the rank badge, and the rest get
                // grey text with no background. Both branches set the color and background so a
                // recycled row never keeps the other style.
                if (position < 2) {
                    rankText.setTextColor(Color.WHITE);
                    rankText.setBackgroundResource(R.mipmap.app_user_guard_item_rank_num);
                } else {
                    rankText.setTextColor(Color.parseColor("#ff838a9e"));
                    rankText.setBackground(null);
                }

                ImageLoader.getInstance().loadThumbnail(UserGuardianActivity.this, item.getUser().getPortrait(), helper.getView(R.id.iv_guard_avatar), null);
                helper.setText(R.id.tv_guard_name, item.getUser().getNickName());
                ageText.setText(String.valueOf(item.getUser().getAge()));
                // Made visible again before the gender branch because a recycled row may have been
                // hidden by the unknown-gender case.
                ageText.setVisibility(View.VISIBLE);

                // gender 0: female, 1: male
                if (item.getUser().getGender() == 0) {
                    Drawable drawable = DrawableUtils.getDrawable(R.mipmap.app_mine_fan_and_follow_nv);
                    // setCompoundDrawables draws nothing unless bounds are set. Minimum width is
                    // used for both sides, which gives a square icon.
                    drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumWidth());
                    ageText.setCompoundDrawables(drawable, null, null, null);
                    ageText.setBackgroundResource(R.drawable.app_solid_ffffe9eb_corners_25dp);
                    ageText.setTextColor(Color.parseColor("#FE909A"));
                } else if (item.getUser().getGender() == 1) {
                    Drawable drawable = DrawableUtils.getDrawable(R.mipmap.app_mine_fan_and_follow_nan);
                    drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumWidth());
                    ageText.setCompoundDrawables(drawable, null, null, null);
                    ageText.setBackgroundResource(R.drawable.app_solid_ffe7f2fd_corners_25dp);
                    ageText.setTextColor(Color.parseColor("#88BCF3"));
                } else {
                    ageText.setVisibility(View.GONE);
                }

                // The intimacy is formatted with one decimal place and a ℃ suffix.
                helper.setText(R.id.tv_intimate_num, StringFormatter.format("%.1f℃", item.getGuardInfo().getIntimacy()));
            }
        };
        adapter.setOnItemClickListener(this::onItemClick);
        guardRecycler.setLayoutManager(new LinearLayoutManager(this, RecyclerView.VERTICAL, false));
        guardRecycler.setAdapter(adapter);
        explainIcon.setOnClickListener(new GuardianExplainClickListener(this));

        // The list and the user load run at the same time; bindGuardHeader and loadUser each check
        // the other's result, so the talk button ends up the same whichever finishes first.
        loadGuardList(page);
        loadUser();
    }

    /**
     * 守护列表
     */
    public final void loadGuardList(int page) {
        // Also the page-size threshold for the no-more-data check below. Page 1 counts the header
        // entry, so a full first page of 20 gives the header plus 19 rows.
        final int rankPageSize = 20;
        ApiClient.getInstance().getGuardList(userId, page, rankPageSize)
                .observeOn(AndroidSchedulers.mainThread())
                .doFinally(() -> {
                    refreshLayout.finishLoadMore();
                    refreshLayout.finishRefresh();
                    if (adapter.getEmptyLayout() == null || adapter.getEmptyLayout().getChildCount() == 0) {
                        View emptyView = View.inflate(this, R.layout.app_item_user_guard_empty, null);
                        emptyView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                        adapter.setEmptyView(emptyView);
                    }
                })
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                .subscribe(response -> {
                    this.page = page;
                    final List<GuardListResponse.Item> list = response.getItems();
                    final int size = list.size();
                    // Page 1 with no items clears the list. Page 1 with items puts the first item
                    // in the header and the rest in the list. For example, 5 items give a header
                    // plus rows 2 to 5. Later pages add all their items to the end.
                    if (page == 1 && size == 0) {
                        adapter.setList(new ArrayList<>(0));
                    } else if (page == 1) {
                        final GuardListResponse.Item guard = list.get(0);
                        bindGuardHeader(guard);
                        if (size > 1) {
                            adapter.setList(list.subList(1, size));
                        } else {
                            adapter.setList(new ArrayList<>(0));
                        }
                    } else {
                        adapter.addData(list);
                    }
                    // Fewer than 20 items means the server has no more pages. For example, 7 items
                    // turn off load-more, and exactly 20 leave it on.
                    refreshLayout.setNoMoreData(size < rankPageSize);
                }, ServiceLocator.getInstance(TransferCallback.class)::onFailure);
    }

    public final void loadUser() {
        ApiRepository.getInstance().getUser(userId)
                .observeOn(AndroidSchedulers.mainThread())
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                .subscribe(user -> {
                    guardedUser = user;
                    TUser self = UserManager.getInstance().getSelfUser();
                    // When the guarded user has the viewer's gender, the talk button is hidden.
                    // This covers the case where the header was already bound before guardedUser
                    // arrived.
                    if (self != null && user.getGender() == self.getGender()) {
                        talkButton.setVisibility(View.GONE);
                    }
                    // The avatar goes through the image loader's transformed path with the values
                    // 4 and 8 passed as they stand.
                    ImageLoader.getInstance().loadTransformedImageSimple(this, user.getPortrait(),
                            userAvatarView, 4, 8, null);
                }, ServiceLocator.getInstance(TransferCallback.class)::onFailure);

    }

    @SuppressLint("SetTextI18n")
    public final void bindGuardHeader(GuardListResponse.Item guard) {
        ImageLoader.getInstance().loadThumbnail(this, guard.getUser().getPortrait(), guardAvatarView, null);
        guardAvatarView.setOnClickListener(v -> openUserProfile(guard, v));
        // For example, level 3 gives "LV3 " followed by the level title.
        guardLevelText.setText(StringFormatter.format("LV%d %s", guard.getGuardInfo().getLevelInfo().getLevel(), guard.getGuardInfo().getLevelInfo().getTitle()));
        guardNameText.setText(guard.getUser().getNickName());
        // Reset to visible on every bind, because an earlier bind with an unknown gender may have
        // hidden it.
        ageText.setVisibility(View.VISIBLE);
        // gender 0: female, 1: male
        if (guard.getUser().getGender() == 0) {
            Drawable drawable = DrawableUtils.getDrawable(R.mipmap.app_mine_fan_and_follow_nv);
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumWidth());
            ageText.setCompoundDrawables(drawable, null, null, null);
            ageText.setBackgroundResource(R.drawable.app_solid_ffffe9eb_corners_25dp);
            ageText.setTextColor(Color.parseColor("#FE909A"));
        } else if (guard.getUser().getGender() == 1) {
            Drawable drawable = DrawableUtils.getDrawable(R.mipmap.app_mine_fan_and_follow_nan);
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumWidth());
            ageText.setCompoundDrawables(drawable, null, null, null);
            ageText.setBackgroundResource(R.drawable.app_solid_ffe7f2fd_corners_25dp);
            ageText.setTextColor(Color.parseColor("#88BCF3"));
        } else {
            ageText.setVisibility(View.GONE);
        }
        // Two formatted resource strings, the guard days and then the intimacy, joined by four
        // spaces.
        guardInfoText.setText(StringFormatter.format(getString(R.string.app_activity_guardian_day), guard.getGuardInfo().getDays())
                + "    " + StringFormatter.format(getString(R.string.app_home_rank_header_intimacy_value), StringFormatter.formatDecimal(guard.getGuardInfo().getIntimacy())));

        TUser user = UserManager.getInstance().getSelfUser();
        // The button is hidden on the user's own page, when the viewer is this guardian, or when
        // the guarded user, once loaded, has the viewer's gender.
        if (isSelf || (user != null && (guard.getUser().getUserId() == user.getUserId() || (guardedUser != null && guardedUser.getGender() == UserManager.getInstance().getSelfUser().getGender())))) {
            talkButton.setVisibility(View.GONE);
        } else {
            talkButton.setVisibility(View.VISIBLE);
        }
        // The listener holds this guard entry. Taps reach onGuardClick, which does nothing until
        // guardedUser has loaded.
        talkButton.setOnClickListener(new GuardianGuardClickListener(this, guard));
    }

    private void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        // Reads from the field adapter rather than the raw-typed parameter, so the item keeps its
        // generic type.
        GuardListResponse.Item item = this.adapter.getItem(position);
        openUserProfile(item, view);
    }

    private void openUserProfile(GuardListResponse.Item guard, View view) {
        // Opens the profile of the entry's user; the view argument is not used.
        ActivityNavigator.getInstance().openUserAutoDispose(this, guard.getUser().getUserId());
    }

    private void finishActivity(View view) {
        finish();
    }

    public final void showGuardDialog(GuardListResponse.Item GuardPrivilegesBean) {
        // Passes guardedUser unchanged, so a direct caller must make sure it has loaded;
        // onGuardClick checks this first.
        new UserGuardDialog(this, guardedUser, GuardPrivilegesBean).show();
    }

    private void showExplainPopup(View view) {
        // Always anchored to explainIcon, whatever view was clicked. It sits at the end and bottom
        // of the icon and is moved 2dp left and 8dp up, converted to pixels for this screen.
        new MyVipPrivilegeDescPopupWindow(this)
                .setDesc(getString(R.string.app_activity_guardian_explain))
                .setPopupGravityMode(BasePopupWindow.GravityMode.ALIGN_TO_ANCHOR_SIDE, BasePopupWindow.GravityMode.RELATIVE_TO_ANCHOR)
                .setPopupGravity(Gravity.END | Gravity.BOTTOM)
                .setOffsetX(-DensityUtils.dpToPxWithContext(this, 2.0F))
                .setOffsetY(-DensityUtils.dpToPxWithContext(this, 8.0F))
                .showPopupWindow(explainIcon);
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        // Keeps the user id across recreation so that initBeforeView can read it from
        // savedInstanceState.
        outState.putLong(EXTRA_USER_ID, userId);
    }

    // Static entry points of the throttled click classes (one per button).

    public static void onExplainClick(UserGuardianActivity activity, View view) {
        activity.showExplainPopup(view);
    }

    // Header back (app.click.UserGuardianClickListener).
    public static void handleClick(UserGuardianActivity activity, View view) {
        activity.finishActivity(view);
    }

    // Talk button of the header guardian (app.click.GuardianGuardClickListener).
    public static void onGuardClick(UserGuardianActivity activity, GuardListResponse.Item item, View view) {
        // The guard dialog needs the guarded user, so taps before loadUser succeeds are dropped.
        if (activity.guardedUser == null) {
            return;
        }
        activity.showGuardDialog(item);
    }

    // Guard avatar of a list row (app.click.GuardianAvatarClickListener): opens that user's page.
    public static void onItemAvatarClick(UserGuardianActivity activity, GuardListResponse.GuardItem item, View view) {
        ActivityNavigator.getInstance().openUserAutoDispose(activity, item.getUser().getUserId());
    }
}
