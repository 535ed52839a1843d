/*
 * Shows the signed-in user's recent visitors in one of two modes chosen from the current user.
 * When the user's gender is 0 or they are VIP, a paged visitor list fills the RecyclerView inside
 * the refresh layout. Otherwise, a visit summary and a short visitor preview are fetched together
 * and shown as avatars and a count in the empty layout, whose button leads to the VIP center.
 * visitorsEnabled records which mode is on screen, and SelfUserInfoEvent from the user manager's
 * event bus switches modes when the user changes. Each load first cancels the request held in
 * disposables and is also bound to ON_DESTROY through AutoDispose.
 */
package com.evdarex.sliao.ui.mine;

import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.lifecycle.Lifecycle;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import adapter.BaseAlbumAdapter;

import org.greenrobot.eventbus.Subscribe;

import app.base.ui.BaseActivity;

import app.im.callbacks.TransferCallback;

import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.github.florent37.shapeofview.shapes.CircleView;
import com.lingxinapp.live.R;
import com.scwang.smart.refresh.footer.ClassicsFooter;
import com.scwang.smart.refresh.header.ClassicsHeader;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider;
import com.evdarex.datacenter.db.entity.TUser;
import com.evdarex.datacenter.db.entity.TUserExtendInfo;
import com.evdarex.datacenter.http.modules.business.moliao.user.visit.beans.InfoBean;
import com.evdarex.sliao.ui.widget.CustomActionBar;

import common.DateFormatter;

import io.reactivex.disposables.CompositeDisposable;

import event.SelfUserInfoEvent;

import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener;

import app.locator.ServiceLocator;

import app.notice.ApiClient;
import app.notice.UserManager;

import app.model.UserAttributes;
import app.model.VisitorListResponse;

import app.navigation.ActivityNavigator;

import org.greenrobot.eventbus.ThreadMode;

import parser.UserAttributesParser;

import io.reactivex.Single;

import com.scwang.smart.refresh.layout.api.RefreshLayout;

import com.uber.autodispose.AutoDispose;

import io.reactivex.android.schedulers.AndroidSchedulers;

import text.StringFormatter;

import app.media.DensityUtils;
import app.media.ImageLoader;
import app.media.LayoutUtil;
import app.media.SpannableBuilder;
import com.chad.library.adapter.base.BaseQuickAdapter;
import app.mine.click.MyVisitorClickListener;

/**
 * 最近访客
 */
public class MyVisitorListActivity extends BaseActivity {
    /**
     * Sent as the page size of every full-list request, and also the threshold for deciding that a
     * returned page was the last one.
     */
    public final int pageSize = 10;
    /**
     * 1-based page counter. Pull-to-refresh and every switch into the full list reset it to 1, and
     * load-more advances it once the requested page has arrived.
     */
    public int page = 1;//默认第一页

    /**
     * True while the paged full list is the active mode and false while the preview header is.
     * onSelfUserInfoChanged compares against it so that events which leave the mode unchanged do
     * not trigger a reload.
     */
    public boolean visitorsEnabled = false;

    public CustomActionBar actionBar;//导航栏
    public SmartRefreshLayout refreshLayout;//刷新控件
    public ConstraintLayout emptyLayout;//空布局
    public TextView explainText;//文字
    public Button confirmButton;//确认按钮

    public LinearLayout userItemLayout;//用户item布局
    public TextView userNumText;
    public TextView visitorTipText;

    public BaseAlbumAdapter<VisitorListResponse.VisitorItem, BaseViewHolder> adapter;
    public RecyclerView recyclerView;

    /**
     * Holds the request currently in flight. disposePendingRequests replaces it after disposing,
     * so it never stays in the disposed state.
     */
    public CompositeDisposable disposables = new CompositeDisposable();

    @Override
    public int getLayoutId() {
        return R.layout.app_activity_visitor_list;
    }

    @Override
    public int getStatusBarResId() {
        return R.id.vw_status;
    }

    @Override
    public void onBeforeDestroy() {
        // Balances the register call at the end of setWindowBackground.
        super.onBeforeDestroy();
        UserManager.getInstance().getEventBus().unregister(this);
    }

    /**
     * 绑定控件
     */
    @Override
    public void setWindowBackground(Bundle savedInstanceState) {
        super.setWindowBackground(savedInstanceState);
        //绑定控件 初始化控件 设置属性
        actionBar = findViewById(R.id.actionbar);
        refreshLayout = findViewById(R.id.srl_refresh);//刷新控件
        recyclerView = findViewById(R.id.rv_violation);//个人用户列表
        emptyLayout = findViewById(R.id.in_empty_nan);//空布局
        explainText = findViewById(R.id.tv_explain);//文字说明
        confirmButton = findViewById(R.id.btn_confirm);//确定按钮

        userItemLayout = findViewById(R.id.ll_user_item);//用户item布局
        userNumText = findViewById(R.id.tv_user_num);
        visitorTipText = findViewById(R.id.tv_visitor_tip);

        actionBar.setStyle(getString(R.string.app_activity_user_visitor));
        // The explain text is built as prefix string, inline VIP icon, then suffix string.
        SpannableBuilder.of(explainText)
                .append(getString(R.string.app_activity_user_visitor_open_vip_prefix))
                .image(R.mipmap.app_vip_center_open_icon_nan_vip)
                .append(getString(R.string.app_activity_user_visitor_open_vip_suffix))
                .build();
        confirmButton.setOnClickListener(new MyVisitorClickListener(this));

        // Must run before either load below, because applyVisitorPage and showEmptyView
        // dereference the adapter and the refresh layout listeners.
        initRefreshAndAdapter();

        // With no current user neither mode is loaded, and the event bus registration at the end
        // is skipped.
        TUser user = UserManager.getInstance().getCurrentUser();
        if (user == null) {
            return;
        }
        // Both containers stay hidden until a response arrives: applyVisitorPage reveals
        // refreshLayout and showVisitorHeader reveals emptyLayout.
        emptyLayout.setVisibility(View.GONE);
        refreshLayout.setVisibility(View.GONE);
        if (user.getGender() == 0 || UserManager.getInstance().isVip()) {
            this.visitorsEnabled = true;
            loadVisitors(page);
        } else {
            this.visitorsEnabled = false;
            loadVisitorsWithUserInfo();
        }

        // Registered only after the initial mode and load are set, so a later event compares
        // against an already-initialised visitorsEnabled.
        UserManager.getInstance().getEventBus().register(this);
    }

    /**
     * An RxJava CompositeDisposable that has been disposed also disposes anything added to it
     * later, so it is swapped for a fresh one. An empty container is left as it is.
     */
    public final void disposePendingRequests() {
        if (disposables != null && disposables.size() > 0) {
            disposables.dispose();
            disposables = new CompositeDisposable();
        }
    }

    /**
     * Builds one preview avatar: a circular container of 53.67dp square with a 21dp end margin,
     * holding a center-cropped image that fills it.
     */
    public final View createAvatarView(String portrait) {
        CircleView avatarView = new CircleView(this);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(DensityUtils.dpToPxApp(53.67f), DensityUtils.dpToPxApp(53.67f));
        layoutParams.setMarginEnd(DensityUtils.dpToPxApp(21f));
        avatarView.setLayoutParams(layoutParams);

        ImageView imageView = new ImageView(this);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        ViewGroup.LayoutParams layoutParams1 = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        imageView.setLayoutParams(layoutParams1);
        ImageLoader.getInstance().loadTransformedImageSimple(this, portrait, imageView, 8, 8, null);
        avatarView.addView(imageView);
        return avatarView;
    }

    /**
     * Fetches the visit summary and page 1 of visitors with page size 3 in parallel. zip emits
     * only when both succeed, and any failure of either goes to the TransferCallback onFailure
     * handler instead.
     */
    public final void loadVisitorsWithUserInfo() {
        disposePendingRequests();
        disposables.add(Single
                .zip(ApiClient.getService().getVisitInfo()
                        , ApiClient.getService().getVisitors(1, 3), MyVisitorListActivity::pairVisitorInfo)
                .observeOn(AndroidSchedulers.mainThread())
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                .subscribe(this::showVisitorHeader, ServiceLocator.getInstance(TransferCallback.class)::onFailure));
    }

    /**
     * zip needs a single value, so both results are packed into one array. showVisitorHeader reads
     * index 0 as the InfoBean and index 1 as the response, so this order must be kept.
     */
    public static Object[] pairVisitorInfo(InfoBean info, VisitorListResponse response) throws Exception {
        return new Object[]{info, response};
    }

    private void showVisitorHeader(Object[] result) throws Exception {
        InfoBean info = (InfoBean) result[0];
        VisitorListResponse response = (VisitorListResponse) result[1];
        // Clears earlier avatars so that a repeated load, for example after a mode switch, does
        // not stack duplicates.
        userItemLayout.removeAllViews();
        for (VisitorListResponse.VisitorItem item : response.getList()) {
            View view = createAvatarView(item.getUser().getPortrait());
            userItemLayout.addView(view);
        }
        SpannableBuilder.of(visitorTipText)
                .append(getString(R.string.app_activity_user_visitor_focus_prefix))
                .append(String.valueOf(info.getVisitedCount())).color(Color.parseColor("#A282F7"))
                .append(getString(R.string.app_activity_user_visitor_focus_suffix))
                .build();
        // Example: a visited count of 12 shows "+12" here, and the same number appears coloured
        // inside the tip text above.
        userNumText.setText(StringFormatter.format("+%d", info.getVisitedCount()));
        emptyLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Called from doFinally, so it runs after success, error or disposal alike. It always stops
     * both refresh indicators and installs the empty-list view only if none is already present.
     */
    private void showEmptyView() throws Exception {
        refreshLayout.finishRefresh();
        refreshLayout.finishLoadMore();
        if (adapter.getEmptyLayout() == null || adapter.getEmptyLayout().getChildCount() == 0) {
            adapter.setEmptyView(R.layout.app_recyclerview_empty);
        }
    }

    /**
     * page is assigned only here, on success, so a failed load-more leaves it unchanged and the
     * next attempt asks for the same page again.
     */
    private void applyVisitorPage(int currentPage, VisitorListResponse response) throws Exception {
        page = currentPage;
        if (currentPage == 1) {
            adapter.setList(response.getList());
        } else {
            adapter.addData(response.getList());
        }
        // Example: with pageSize 10, a page of 7 items disables load-more. A page of exactly 10
        // keeps it enabled, so one further request is made.
        this.refreshLayout.setNoMoreData(response.getList().size() < pageSize);
        this.refreshLayout.setVisibility(View.VISIBLE);
    }

    private void onVisitorItemClick(BaseQuickAdapter adapter, View view, int position) {
        // Uses this.adapter because the parameter of the same name shadows the field.
        VisitorListResponse.VisitorItem item = this.adapter.getItem(position);
        ActivityNavigator.getInstance().openUserAutoDispose(this, item.getUser().getUserId());
    }

    private void openVipCenter(View view) {
        ActivityNavigator.getInstance().openMyVip(this);
    }

    /**
     * Cancels whatever request is pending, from either mode, before asking for currentPage.
     * doFinally sits ahead of AutoDispose, so showEmptyView still runs when this request is
     * disposed by a newer load or by destruction.
     */
    public final void loadVisitors(int currentPage) {
        disposePendingRequests();
        disposables.add(ApiClient.getService().getVisitors(currentPage, pageSize)
                .observeOn(AndroidSchedulers.mainThread())
                .doFinally(this::showEmptyView)
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                .subscribe(response -> applyVisitorPage(currentPage, response)
                        , ServiceLocator.getInstance(TransferCallback.class)::onFailure));
    }

    public final void initRefreshAndAdapter() {
        refreshLayout.setRefreshHeader(new ClassicsHeader(this));
        refreshLayout.setRefreshFooter(new ClassicsFooter(this));
        refreshLayout.setEnableLoadMore(true);
        refreshLayout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                // Refresh always restarts from the first page, and applyVisitorPage then replaces
                // the list instead of appending.
                page = 1;
                loadVisitors(page);
            }

            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                // Requests the next page without advancing page; applyVisitorPage advances it once
                // the data arrives.
                loadVisitors(page + 1);
            }
        });

        recyclerView.setLayoutManager(new LinearLayoutManager(this, RecyclerView.VERTICAL, false));
        // Captured once at setup, so the gender check in convert does not follow later
        // SelfUserInfoEvent updates.
        TUser currentUser = UserManager.getInstance().getCurrentUser();
        (adapter = new BaseAlbumAdapter<VisitorListResponse.VisitorItem, BaseViewHolder>(R.layout.app_item_visitor_user) {
            @Override
            public void convert(BaseViewHolder holder, VisitorListResponse.VisitorItem item) {
                ImageLoader.getInstance().loadThumbnail(getContext(), item.getUser().getPortrait(),
                        holder.getView(R.id.iv_user_avatar), null);
                holder.setText(R.id.tv_user_name, item.getUser().getNickName());
                // The info line joins city (only when the current user's gender is 0), rank name
                // and job with " | ", skipping missing parts. For example, city "A" with no rank
                // and job "B" gives "A | B".
                StringBuffer stringBuffer = new StringBuffer();
                //用户信息
                if (currentUser != null && currentUser.getGender() == 0) {
                    if (item.getExtendInfo() != null && item.getExtendInfo().getCity() != null) {
                        stringBuffer.append(item.getExtendInfo().getCity());
                    }
                }
                TUserExtendInfo extendInfo = item.getExtendInfo();
                if (extendInfo != null) {
                    UserAttributes attributes = UserAttributesParser.parse(extendInfo.getAttributes());
                    if (attributes != null && attributes.getRank() != null) {
                        if (!TextUtils.isEmpty(stringBuffer)) {
                            stringBuffer.append(" | ");
                        }
                        stringBuffer.append(attributes.getRank().getName());
                    }
                }
                if (!TextUtils.isEmpty(item.getUser().getJob())) {
                    if (!TextUtils.isEmpty(stringBuffer)) {
                        stringBuffer.append(" | ");
                    }
                    stringBuffer.append(item.getUser().getJob());
                }
                holder.setText(R.id.tv_user_info, stringBuffer);
                //用户昵称
                if (stringBuffer.length() == 0) {
                    LayoutUtil.setTextSize(holder.getView(R.id.tv_user_name), 24);
                    LayoutUtil.setTextSizeAlt(holder.getView(R.id.tv_time), 30);
                } else {
                    LayoutUtil.setTextSize(holder.getView(R.id.tv_user_name), 16);
                    LayoutUtil.setTextSizeAlt(holder.getView(R.id.tv_time), 16);
                }
                // setGone with true hides the badge, so the certified and real-person badges
                // appear only when their flags are true.
                holder.setGone(R.id.iv_is_authentication, !item.getUser().getIsCertified());
                holder.setGone(R.id.iv_real_authentication, !item.getUser().getIsRealPerson());
                holder.setText(R.id.tv_time, DateFormatter.format(item.getVisitTime(), "yyyy-MM-dd HH:mm"));
                SpannableBuilder.of(holder.getView(R.id.tv_visit_num))
                        .append(MyVisitorListActivity.this.getString(R.string.app_activity_user_visitor_visit_prefix))
                        .append(String.valueOf(item.getVisitCount())).color(Color.parseColor("#F84F88"))
                        .append(MyVisitorListActivity.this.getString(R.string.app_activity_user_visitor_visit_suffix))
                        .build();
            }
        }).setOnItemClickListener(this::onVisitorItemClick);
        recyclerView.setAdapter(adapter);
    }

    /**
     * Delivered on the main thread because it touches views and the adapter. It reloads only when
     * the gender-or-VIP condition now disagrees with visitorsEnabled, and hides both containers
     * until the new mode's response shows one.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSelfUserInfoChanged(SelfUserInfoEvent self) {
        TUser current = self.getUser();
        if (current == null) {
            return;
        }
        if (current.getGender() == 0 || UserManager.getInstance().isVip()) {
            if (this.visitorsEnabled) {
                return;
            }
            this.visitorsEnabled = true;
            emptyLayout.setVisibility(View.GONE);
            refreshLayout.setVisibility(View.GONE);
            // Reset so that a later refresh or load-more continues from the first page of the new
            // full list.
            page = 1;
            loadVisitors(page);
        } else {
            if (!this.visitorsEnabled) {
                return;
            }
            this.visitorsEnabled = false;
            emptyLayout.setVisibility(View.GONE);
            refreshLayout.setVisibility(View.GONE);
            loadVisitorsWithUserInfo();
        }
    }

    // Static entry points of the throttled click classes (one per button).

    public static void onConfirmClick(MyVisitorListActivity activity, View view) {
        // Exposes the private openVipCenter to code outside the class, with the activity passed as
        // an argument.
        activity.openVipCenter(view);
    }
}
