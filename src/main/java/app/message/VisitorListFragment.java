/*
 * Shows who visited the current user in one of two modes. The first is a prompt with the visitor
 * count, a row of avatars and a button that opens the VIP screen. The second is a paged list with
 * pull-to-refresh and load-more. onResume runs initViews once, which wires the views and the
 * adapter, picks the mode from the user's gender and VIP state, and records it in locked (true for
 * the list). Every load first disposes the previous one through cancelRequests, so only the latest
 * request updates the views. A self-user-info subscription can switch modes later, and onDestroy
 * removes it.
 */
package app.message;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.GestureDetector;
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

import app.media.ImageLoader;
import app.media.DensityUtils;
import app.media.LayoutUtil;
import app.media.SpannableBuilder;
import app.model.UserAttributes;
import app.model.VisitorListResponse;
import app.navigation.ActivityNavigator;
import app.notice.ApiClient;
import app.notice.UserManager;
import app.im.callbacks.TransferCallback;
import app.locator.ServiceLocator;

import parser.UserAttributesParser;

import app.base.BaseFragment;

import event.SelfUserInfoEvent;

import com.blankj.utilcode.util.TimeUtils;

import com.chad.library.adapter.base.BaseQuickAdapter;

import text.StringFormatter;

import app.gesture.GestureCallback;
import gesture.GestureListenerAdapter;

import org.greenrobot.eventbus.ThreadMode;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener;
import com.uber.autodispose.AutoDispose;
import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import org.greenrobot.eventbus.Subscribe;

/**
 * 访客界面
 */
public class VisitorListFragment extends BaseFragment{

    public CustomActionBar actionBar;//自定义标题栏
    public SmartRefreshLayout refreshLayout;//刷新视图容器
    public RecyclerView recyclerView;//列表
    public BaseQuickAdapter<VisitorListResponse.VisitorItem, BaseViewHolder> visitorAdapter;//访客列表适配器
    public ConstraintLayout emptyContainer;//开通会员提示布局
    public TextView explainView;//说明：开通会员
    public Button confirmButton;//开通会员按钮
    public LinearLayout userItemsLayout;//访客头像列表
    public TextView userNumView;//头像+
    public TextView visitorTipView;//可以查看数量
    public GestureCallback swipeCallback;//手势回调
    public GestureDetector gestureDetector;//手势检测器
    /**
     * Also serves as the end-of-data test: a page that returns fewer than 10 items marks the list
     * as having no more data.
     */
    public final int pageSize = 10;//每页数量
    /**
     * One-based index of the last page requested. It is reset to 1 on refresh, incremented before
     * a load-more request, and stepped back by loadPage when that request fails.
     */
    public int page = 1;//页索引
    /**
     * True while the full list is shown and false while the VIP prompt is shown. onResume and
     * onSelfUserInfoChanged read it to decide whether to reload.
     */
    public boolean locked = false;
    /**
     * Set before initViews runs, so later onResume calls never build the views or add listeners
     * again.
     */
    public boolean initialized;//是否初始化过
    /**
     * Holds the subscriptions of the current load. cancelRequests swaps in a new instance after
     * disposing it.
     */
    public CompositeDisposable requests = new CompositeDisposable();//请求集合

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Returns the visitor-list layout resource id.
     */
    @Override
    public int h2() {
        return R.layout.app_activity_visitor_list;
    }

    /**
     * The first call builds the views and listeners once. Later calls reuse them and, in list mode,
     * only trigger a refresh, so listeners are not added a second time.
     */
    @Override
    public void onResume() {
        if (!initialized) {
            initialized = true;
            initViews();
        } else if (locked) {//已经初始化了
            Log.d("访客", "再次刷新~~");
            // autoRefresh reaches onRefresh below, which sets page back to 1, so returning to the
            // list reloads it from the first page.
            refreshLayout.autoRefresh();//会自动回调刷新加载方法
        }
        super.onResume();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the register call at the end of initViews.
        UserManager.getInstance().getEventBus().unregister(this);//取消用户信息更改的订阅
    }

    /***
     * 初始化访客列表页面
     */
    public final void initViews() {
        // requireContext throws if the fragment is detached. Here it runs from onResume, where a
        // context is available.
        Context context = requireContext();//获取视图上下文
        //初始化手势检测器
        gestureDetector = new GestureDetector(context, new GestureListenerAdapter(new GestureCallback() {//重写回调
            @Override
            public void onSwipeLeft() {
                // swipeCallback is read at swipe time rather than captured, so it may be assigned
                // after initViews or stay null without failing.
                if (swipeCallback != null) {
                    swipeCallback.onSwipeLeft();
                }
            }

            @Override
            public void onSwipeRight() {
                if (swipeCallback != null) {
                    swipeCallback.onSwipeRight();
                }
            }
        }));

        //查找容器
        actionBar = (CustomActionBar) g2(R.id.actionbar);
        // All views are looked up before setupRefreshAndList, which uses refreshLayout and
        // recyclerView straight away.
        refreshLayout = (SmartRefreshLayout) g2(R.id.srl_refresh);
        recyclerView = (RecyclerView) g2(R.id.rv_violation);
        emptyContainer = (ConstraintLayout) g2(R.id.in_empty_nan);//查找空页视图
        explainView = (TextView) g2(R.id.tv_explain);//查找说明文字视图
        confirmButton = (Button) g2(R.id.btn_confirm);//查找开通按钮
        userItemsLayout = (LinearLayout) g2(R.id.ll_user_item);//查找用户容器
        userNumView = (TextView) g2(R.id.tv_user_num);//查找用户数量视图
        visitorTipView = (TextView) g2(R.id.tv_visitor_tip);//查找内容提示视图

        actionBar.setStyle(getString(R.string.app_activity_user_visitor));//设置风格
        actionBar.setVisibility(View.GONE);//隐藏自定义标题栏

        //设置开通按钮文字样式
        SpannableBuilder.with(explainView)
                .append(getString(R.string.app_activity_user_visitor_open_vip_prefix))
                .appendImage(R.mipmap.app_vip_center_open_icon_nan_vip)
                .append(getString(R.string.app_activity_user_visitor_open_vip_suffix))
                .create();

        //设置开通会员按钮
        confirmButton.setOnClickListener(view -> {
            ActivityNavigator.getInstance().openMyVip(getActivity());
        });

        //初始化刷新和列表
        setupRefreshAndList();

        //按性别和是否开通会员加载不同的数据
        TUser user = UserManager.getInstance().getSelfUser();//获取当前登录用户的数据库对象
        // With no user, no mode is chosen and no subscription is added. Because initialized is
        // already true, later resumes do not run this again.
        if (user == null) return;//数据为空直接返回
        emptyContainer.setVisibility(View.GONE);//隐藏空页视图
        // Both areas stay hidden until data arrives: loadVisitorInfo shows emptyContainer and
        // onPageLoaded shows refreshLayout.
        refreshLayout.setVisibility(View.GONE);//隐藏刷新容器 加载完成后再显示
        // Only a non-VIP user whose gender is not 0 gets the prompt. For example, gender 1 without
        // VIP sees the prompt, while gender 0 or any VIP sees the list.
        if (user.getGender() != 0 && !UserManager.getInstance().isVip()) {//性别不为0且未开通会员
            locked = false;
            loadVisitorInfo();//加载开通会员提示页面
        } else {//其它情况显示完整列表
            locked = true;
            loadPage(page);//默认加载第一页
        }
        // The subscription is added only after the mode is chosen. onDestroy removes it again.
        UserManager.getInstance().getEventBus().register(this);//添加获取用户信息的订阅
    }

    /**
     * 设置刷新和列表
     */
    @SuppressLint("ClickableViewAccessibility")
    public final void setupRefreshAndList() {
        // 1. 配置刷新视图
        refreshLayout.setRefreshHeader(new ClassicsHeader(getContext()));//刷新头
        refreshLayout.setRefreshFooter(new ClassicsFooter(getContext()));//刷新尾
        refreshLayout.setEnableLoadMore(true);//启用底部加载
        // Refresh and load-more both go through loadPage, which cancels whatever request is still
        // running, so a refresh started during a load-more replaces it.
        refreshLayout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {//刷新监听
            @Override//刷新
            public void onRefresh(RefreshLayout refreshLayout) {
                page = 1;//重置页索引
                loadPage(page);//加载页数据
            }

            @Override//加载更多
            public void onLoadMore(RefreshLayout refreshLayout) {
                // Incremented before the request. For example, with page 2 loaded this asks for
                // page 3; if that fails, loadPage sets page back to 2, so the next load-more asks
                // for 3 again.
                page++;//页索引自增
                loadPage(page);//加载页数据
            }
        });

        // 2. 初始化手势控制
        if (gestureDetector != null) {
            // Every touch on the list goes to the detector first, and the detector's return value
            // decides whether the list still handles the event itself.
            recyclerView.setOnTouchListener((view, event) -> gestureDetector.onTouchEvent(event));//设置列表触摸
        }

        // 3. 配置 RecyclerView 和适配器
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));

        // 4. 配置适配器
        final TUser user = UserManager.getInstance().getSelfUser();//获取当前使用用户资料
        visitorAdapter = new BaseQuickAdapter<VisitorListResponse.VisitorItem, BaseViewHolder>(R.layout.app_item_visitor_user) {//重写绑定
            @Override
            public void convert(BaseViewHolder helper, VisitorListResponse.VisitorItem item) {
                // 1. 加载头像
                ImageLoader
                        .getInstance()
                        .loadThumbnail(getContext(), item.getUser().getPortrait(),
                                (ImageView) helper.getView(R.id.iv_user_avatar), null);

                // 2. 设置用户名
                helper.setText(R.id.tv_user_name, item.getUser().getNickName());

                // 3. 组装用户信息（地址、属性、职业）
                StringBuffer infoBuff = new StringBuffer();
                // 地址
                if (user != null && user.getGender() == 0 && item.getExtendInfo() != null && item.getExtendInfo().getCity() != null) {
                    infoBuff.append(item.getExtendInfo().getCity());
                }
                // 属性
                TUserExtendInfo extend = item.getExtendInfo();
                if (extend != null) {
                    // The parsed attributes may be null or lack a main attribute; in either case
                    // that part is left out.
                    UserAttributes attr = UserAttributesParser.parse(extend.getAttributes());
                    if (attr != null && attr.getMainAttribute() != null) {
                        if (!TextUtils.isEmpty(infoBuff)) {
                            infoBuff.append(" | ");
                        }
                        infoBuff.append(attr.getMainAttribute().getName());
                    }
                }
                // 职业
                if (!TextUtils.isEmpty(item.getUser().getJob())) {
                    if (!TextUtils.isEmpty(infoBuff))
                        infoBuff.append(" | ");
                    infoBuff.append(item.getUser().getJob());
                }
                helper.setText(R.id.tv_user_info, infoBuff);

                // 4. 根据信息是否为空调整布局
                if (infoBuff.length() == 0) {
                    LayoutUtil.setMarginTop(helper.getView(R.id.tv_user_name), 24);
                    LayoutUtil.setMarginBottom(helper.getView(R.id.tv_time), 30);
                } else {
                    LayoutUtil.setMarginTop(helper.getView(R.id.tv_user_name), 16);
                    LayoutUtil.setMarginBottom(helper.getView(R.id.tv_time), 16);
                }

                // 5. 认证标签是否展示
                helper.setGone(R.id.iv_is_authentication, !item.getUser().getIsCertified());
                // 真人认证标签是否展示
                helper.setGone(R.id.iv_real_authentication, !item.getUser().getIsRealPerson());
                // 设置时间
                helper.setText(R.id.tv_time, TimeUtils.millis2String(item.getVisitTime(), "yyyy-MM-dd HH:mm"));
                // 设置访问次数
                SpannableBuilder.with(helper.getView(R.id.tv_visit_num))
                        .append(VisitorListFragment.this.getString(R.string.app_activity_user_visitor_visit_prefix))
                        .append(String.valueOf(item.getVisitCount()))
                        .setForegroundColor(Color.parseColor("#F84F88"))
                        .append(VisitorListFragment.this.getString(R.string.app_activity_user_visitor_visit_suffix))
                        .create();
            }
        };
        // The user id of the clicked row is passed to ActivityNavigator.openUserAutoDispose.
        visitorAdapter.setOnItemClickListener((adapter, view, position) -> {//列表项点击
            VisitorListResponse.VisitorItem item = visitorAdapter.getItem(position);
            ActivityNavigator.getInstance().openUserAutoDispose(getActivity(), item.getUser().getUserId());
        });

        // 5. 给 Recycler 绑定适配器
        recyclerView.setAdapter(visitorAdapter);
    }

    /***
     * 加载访客的信息
     */
    @SuppressLint("ClickableViewAccessibility")
    public final void loadVisitorInfo() {
        // Cancelling first keeps a list page that is still loading from reaching onPageLoaded
        // after the switch into prompt mode.
        cancelRequests();//取消请求
        final VisitorListFragment that = this;//闭包标识
        // zip waits for both requests. If either fails, nothing is shown and the error goes to the
        // TransferCallback handler. The pair is packed into an Object array and cast back by
        // index: 0 for the count and 1 for the visitors.
        requests.add(Single.zip(//合并两个请求的返回数据
                        ApiClient.getInstance().getVisitInfo(),//获取访客数量
                        ApiClient.getInstance().getVisitors(1, 3),//获取前三个访客
                        (result1, result2) -> {
                            Object[] results = new Object[2];//创建结果数组
                            results[0] = result1;//写入第一个结果
                            results[1] = result2;//写入第二个结果
                            return results;
                        })
                        .observeOn(AndroidSchedulers.mainThread())//调度到主线程
                        .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                        .subscribe(results -> {
                            InfoBean infoBean = (InfoBean) results[0];
                            VisitorListResponse resp = (VisitorListResponse) results[1];
                            // 1. 显示访客头像
                            userItemsLayout.removeAllViews();
                            // One avatar is added for each returned visitor. The request above
                            // asks for page 1 with a size of 3.
                            for (VisitorListResponse.VisitorItem item : resp.getList()) {
                                userItemsLayout.addView(createAvatarView(item.getUser().getPortrait()));
                            }
                            // 2. 设置访客数量提示文本
                            SpannableBuilder.with(visitorTipView)
                                    .append(getString(R.string.app_activity_user_visitor_focus_prefix))
                                    .append(String.valueOf(infoBean.getVisitedCount()))
                                    .setForegroundColor(Color.parseColor("#A282F7"))
                                    .append(getString(R.string.app_activity_user_visitor_focus_suffix))
                                    .create();
                            // 3. 设置访客数量
                            userNumView.setText(StringFormatter.format("+%d", infoBean.getVisitedCount()));
                            // 4. 显示容器
                            emptyContainer.setVisibility(View.VISIBLE);
                            // Each child gets its own touch listener, so a swipe that starts on
                            // any of them still reaches the detector. Running this again only
                            // replaces those listeners.
                            if (gestureDetector != null) {// 5.设置触摸
                                emptyContainer.setOnTouchListener((view, event) -> that.gestureDetector.onTouchEvent(event));
                                explainView.setOnTouchListener((view, event) -> that.gestureDetector.onTouchEvent(event));
                                confirmButton.setOnTouchListener((view, event) -> that.gestureDetector.onTouchEvent(event));
                                userItemsLayout.setOnTouchListener((view, event) -> that.gestureDetector.onTouchEvent(event));
                                userNumView.setOnTouchListener((view, event) -> that.gestureDetector.onTouchEvent(event));
                                visitorTipView.setOnTouchListener((view, event) -> that.gestureDetector.onTouchEvent(event));
                            }
                        }, ServiceLocator.getInstance(TransferCallback.class)::onFailure)
        );
    }

    /**
     * 加载页数据
     *
     * @param page 页索引，从 1 开始
     */
    public final void loadPage(final int page) {
        // Disposing the previous load means only the latest page request can update the list. For
        // example, a refresh during a load-more drops the load-more result.
        cancelRequests();//取消之前全部的网络请求
        final VisitorListFragment that = this;//闭包标识给回调使用
        requests.add(
                ApiClient.getInstance().getVisitors(page, pageSize)//网络获取访客列表
                        .observeOn(AndroidSchedulers.mainThread())//调度到主线程
                        .doFinally(() -> that.onLoadFinished())//处理加载结束的逻辑
                        .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                        .subscribe(resp -> that.onPageLoaded(page, resp), error -> {
                            // Only later pages step back; a failed first page keeps page at 1.
                            if (page > 1) that.page = page - 1;//加载失败时回退页索引
                            ServiceLocator.getInstance(TransferCallback.class).onFailure(error);
                        })
        );
    }

    /**
     * 取消所有的网络请求
     */
    public final void cancelRequests() {
        // A disposed CompositeDisposable disposes anything added to it later, so a fresh instance
        // replaces it. When it holds nothing, nothing is disposed or replaced.
        if (requests != null && requests.size() > 0) {
            requests.dispose();//丢弃所有的网络请求
            requests = new CompositeDisposable();
        }
    }

    /**
     * 创建头像视图
     *
     * @param avatarUrl 头像url
     * @return 头像视图对象
     */
    public final View createAvatarView(String avatarUrl) {
        CircleView container = new CircleView(getContext());//创建圆形视图
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(DensityUtils.dpToPxApp(53.67f), DensityUtils.dpToPxApp(53.67f));
        lp.setMarginEnd(DensityUtils.dpToPxApp(21));//设置容器右侧间距
        container.setLayoutParams(lp);
        ImageView imageView = new ImageView(getContext());//创建图片视图
        // The image matches its parent and crops to the centre, so every avatar fills the same
        // fixed square regardless of the source picture's shape.
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);//裁剪类型
        imageView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));//填充父容器
        ImageLoader.getInstance().loadTransformedImageSimple(getContext(), avatarUrl, imageView, 8, 8, null);//加载网络图
        container.addView(imageView);//填充图像到容器
        return container;
    }

    /**
     * 加载结束后的处理
     */
    private void onLoadFinished() throws Exception {
        // Both the refresh and the load-more indicators are finished because this step does not
        // know which of the two started the load.
        refreshLayout.finishRefresh();//结束刷新
        refreshLayout.finishLoadMore();//结束加载
        // The empty placeholder is set only when none is present, so it is not inflated again
        // after every load.
        if (visitorAdapter.getEmptyLayout() == null || visitorAdapter.getEmptyLayout().getChildCount() == 0) {
            visitorAdapter.setEmptyView(R.layout.app_recyclerview_empty);//添加无数据占位视图
        }
    }

    /**
     * 页面加载好之后
     *
     * @param page               页索引
     * @param visitorListResponse 访客列表数据
     */
    private void onPageLoaded(int page, VisitorListResponse visitorListResponse) throws Exception {
        // Page 1 replaces the rows, so a refresh drops earlier pages; later pages are appended.
        if (page == 1) {// 第一页
            visitorAdapter.setList(visitorListResponse.getList());
        } else {//不是第一页
            visitorAdapter.addData(visitorListResponse.getList());
        }
        // For example, 7 items mark the end, while exactly 10 keep load-more on; the next call may
        // then return 0 items and mark the end. A refresh that returns a full page turns load-more
        // back on.
        refreshLayout.setNoMoreData(visitorListResponse.getList().size() < pageSize);//当加载数据小于一页的情况下，就是没有更多数据了
        // The list becomes visible only after a successful page, since initViews and mode switches
        // hide it first.
        refreshLayout.setVisibility(View.VISIBLE);
    }

    /**
     * 用户信息变更后的回调
     *
     * @param event 事件参数
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSelfUserInfoChanged(SelfUserInfoEvent event) {
        TUser user = event.getUser();
        // Delivered on the main thread, so views can be changed here. A null user changes nothing.
        if (user == null) return;// 1. 用户信息为空，直接返回
        // Uses the same rule as initViews, but takes the gender from the event's user and the VIP
        // state from UserManager.
        if (user.getGender() != 0 && !UserManager.getInstance().isVip()) {// 2. 性别不为0且未开通会员
            // Returning when the mode is unchanged avoids reloading on every user-info event; only
            // an actual switch reloads.
            if (!locked) return;// 已经是提示模式，直接返回
            locked = false;
            emptyContainer.setVisibility(View.GONE);//隐藏权限开通内容视图
            refreshLayout.setVisibility(View.GONE);// 隐藏刷新页面视图
            loadVisitorInfo();// 加载访客数据
        } else {// 3. 其它情况显示完整列表
            if (locked) return;// 已经是列表模式，直接返回
            locked = true;
            emptyContainer.setVisibility(View.GONE);// 隐藏权限开通内容视图
            refreshLayout.setVisibility(View.GONE);// 隐藏刷新页面视图
            // page is reset before loading, so the list starts from the first page and later
            // load-more calls count from there.
            this.page = 1;// 重置页索引
            loadPage(page);// 加载数据
        }
    }
}
