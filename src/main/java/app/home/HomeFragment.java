/*
 * Builds the home screen: a sticky scroll view whose title bar holds up to three tab labels, each
 * backed by a RecommendCityFragment child that is shown or hidden in place, plus a games banner,
 * announcements, treasure-box dialogs and a bottom task bar. onViewCreated finds the greet, VIP
 * and video-match blocks, and the first onResume then runs initViews, which wires the remaining
 * views, reads the home config into cityIds and builds the tab fragments. Tab changes come from
 * label clicks and from swipeListener, and both end in selectTab, which restyles the labels and
 * swaps the visible child. Home config, greet state and task-list events arrive asynchronously and
 * are applied on the main thread.
 */
package app.home;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Pair;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.lifecycle.Lifecycle;

import com.lingxinapp.live.R;
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider;
import com.evdarex.datacenter.db.entity.TUser;
import com.evdarex.datacenter.http.modules.business.moliao.hall.common.beans.ConfigBean;
import com.evdarex.sliao.ui.home.RoomUserScreenActivity;
import com.evdarex.sliao.ui.room.games.box.RoomBoxDialogFragment;
import com.evdarex.sliao.ui.widget.announcement.AnnouncementView;
import com.evdarex.sliao.ui.widget.announcement.SystemAnnouncementView;
import com.evdarex.sliao.util.TaskUtils;
import com.evdarex.sliao.view.StickyScrollView;
import com.youth.banner.Banner;
import com.youth.banner.adapter.BannerImageAdapter;
import com.youth.banner.holder.BannerImageHolder;
import com.youth.banner.indicator.CircleIndicator;

import app.model2.GameEntry;
import app.model2.RoomNotice;
import app.notice.ApiClient;
import app.notice.ConfigManager;
import app.notice.UserManager;
import app.navigation.ActivityNavigator;
import app.task.UserTaskList;
import app.im.callbacks.TransferCallback;
import app.locator.ServiceLocator;
import app.notification.CallRequestManager;
import app.media.DensityUtils;
import app.media.ImageLoader;
import app.media.LayoutUtil;

import screen.UserScreenFilter;
import app.gesture.GestureCallback;
import com.uber.autodispose.AutoDispose;
import text.StringFormatter;
import app.format.PercentFormatter;
import strings.StringUtil;
import app.events.MoLiaoTaskListChangedEvent;
import roombox.TreasureBoxCreatedDialog;
import roombox.TreasureBoxNoticeDialog;
import roombox.TreasureBoxRecordDialog;
import app.base.BaseFragment;

import org.greenrobot.eventbus.ThreadMode;

import pl.droidsonroids.gif.GifDrawable;
import pl.droidsonroids.gif.GifImageView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import io.reactivex.android.schedulers.AndroidSchedulers;
import org.greenrobot.eventbus.Subscribe;

public class HomeFragment extends BaseFragment implements RoomBoxDialogFragment.RoomBoxDialogListener, TreasureBoxCreatedDialog.RoomBoxDialogListener {
    /**
     * Tags are prefixed with the full class name so they stay distinct in the activity's fragment
     * manager. Each show method looks up its tag there so that it does not stack a second copy of
     * a dialog.
     */
    public static final String TAG_PREFIX = HomeFragment.class.getName() + '_';
    public static final String BOX_TAG = TAG_PREFIX + "box";
    public static final String BOX_CREATE_TAG = TAG_PREFIX + "box_create";
    public static final String BOX_RECORD_TAG = TAG_PREFIX + "box_record";
    public static final String BOX_NOTICE_TAG = TAG_PREFIX + "box_notice";

    public ConstraintLayout titleLayout;
    public TextView recommendText;
    public TextView sameCityText;
    public View recommendIndicator;
    public View sameCityIndicator;
    public TextView newUserText;
    public View newUserIndicator;
    public ImageButton rankButton;
    public TextView searchText;
    public LinearLayout bottomTaskLayout;
    public TextView bottomTaskText;
    public TextView bottomTaskOperate;

    public ImageView bottomTaskClose;
    public GifImageView taskCenterGif;
    public AnnouncementView announcement;
    public SystemAnnouncementView systemAnnouncementView;
    /**
     * The banner's items come from GameEntry.createDefaultGames in bindBanner, and clicks are
     * routed by position in onBannerClick.
     */
    public Banner<GameEntry, BannerImageAdapter<GameEntry>> gamesBanner;
    public CircleIndicator bannerIndicator;

    /**
     * Current search filter: seeded from the user's gender in initViews, passed to the search
     * screen in onSearchClick and replaced by the returned filter in onActivityResult.
     */
    public UserScreenFilter userFilter;
    /**
     * Set by onPause and cleared by onResume after a scroll to top; 0 means no scroll is pending.
     */
    public long lastResumeTime;
    /**
     * Outer swipe handler, set only through newInstance or setListener. It is held in this field
     * and not in an arguments bundle, and swipeListener checks it for null before forwarding to
     * it.
     */
    public GestureCallback listener;
    public ConstraintLayout videoMatchingLayout;
    public ConstraintLayout vipLayout;
    public ConstraintLayout greetLayout;
    public ConstraintLayout homeLayout;

    /**
     * Tab type chosen by loadCityTabs from the home config; it stays 0 when the config gives no
     * home index.
     */
    public int currentCityIndex = 0;
    public StickyScrollView scrollView;
    /**
     * Type of the visible tab, using the same codes as TAB_ORDER. It starts at 1, but loadCityTabs
     * overwrites it with currentCityIndex before the tab click listeners are set.
     */
    public int selectedTab = 1;
    /**
     * Child fragments cached by tab type, filled by loadCityTabs and getCityFragment. Each
     * fragment is also tagged HomeOnRecommendCityFragment plus its type, so it can be found again
     * in the child fragment manager.
     */
    public final Map<Integer, RecommendCityFragment> cityFragments = new HashMap<>(4);
    public boolean initialized = false; //是否初始化过
    /**
     * Filled once by loadCityTabs and never cleared; swipeListener reads it to decide which
     * neighbouring tabs exist.
     */
    public final Set<Integer> cityIds = new HashSet<>(); // 开启的首页标签

    /**
     * True while the 99dp greet margin is subtracted from titleLayout; it keeps the subtract and
     * the add in onGreetStateChanged paired.
     */
    private boolean greetMarginRemoved = false;

    /**
     * Creates the fragment and stores the outer swipe handler through setListener; no arguments
     * bundle is set.
     */
    public static HomeFragment newInstance(GestureCallback listener) {
        HomeFragment homeFragment = new HomeFragment();
        homeFragment.setListener(listener);
        return homeFragment;
    }

    // 标签类型：0 推荐，1 新人，2 同城
    public final static int[] TAB_ORDER = {1, 0, 2};

    /**
     * Runs once, from the first onResume, after onViewCreated has found the greet, VIP and
     * video-match layouts that this method dereferences.
     */
    public final void initViews() {
        setStatusBarTransparent(true);

        scrollView = findView(R.id.ssl_scroll);
        titleLayout = findView(R.id.cl_title);
        recommendText = findView(R.id.tv_recommend);
        sameCityText = findView(R.id.tv_same_city);
        recommendIndicator = findView(R.id.vw_recommend);
        sameCityIndicator = findView(R.id.vw_same_city);
        newUserText = findView(R.id.tv_new_user);
        newUserIndicator = findView(R.id.vw_new_user);
        bottomTaskLayout = findView(R.id.ll_bottom_task);
        bottomTaskText = findView(R.id.tv_bottom_task);
        bottomTaskOperate = findView(R.id.tv_bottom_task_operate);
        bottomTaskClose = findView(R.id.iv_bottom_task_close);

        // 排行榜
        rankButton = findView(R.id.ibtn_rank);

        // 搜索
        searchText = findView(R.id.ibtn_search);

        taskCenterGif = findView(R.id.gif_task_center);
        systemAnnouncementView = findView(R.id.sacv_notice);
        announcement = findView(R.id.acv_notice);

        gamesBanner = findView(R.id.bn_games);
        bannerIndicator = findView(R.id.circle_indicator);
        // Measured sizes are known only after layout, so this work waits for the first global
        // layout and then removes the listener so it runs once. The sticky header height becomes
        // the title's top, and the fragment container gets the scroll view height minus the title
        // height. For example, a 2000px scroll view with a 160px title gives a 1860px container.
        scrollView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                scrollView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                scrollView.setHeaderHeight(titleLayout.getTop());
                int height = scrollView.getHeight() - titleLayout.getHeight();
                LayoutUtil.setViewHeight(findView(R.id.fl_fragment_content), height);
            }
        });
        scrollView.setOnSwipeListener(swipeListener);

        TUser currentUser = UserManager.getInstance().getCurrentUser();
        userFilter = new UserScreenFilter();
        // A user whose gender is 0 gets a filter gender of 1; a null user or any other gender gets
        // 0.
        userFilter.setGender(currentUser == null || currentUser.getGender() != 0 ? 0 : 1);

        // vipLayout and videoMatchingLayout below are found in onViewCreated, so initViews must
        // run after it. onVipClick opens VIP, onVideoMatchClick opens video match and onRankClick
        // opens the rank list.
        taskCenterGif.setOnClickListener(new HomeTaskCenterClick(this));
        // 排行榜点击
        rankButton.setOnClickListener(new HomeRankClick(this));

        // 搜索点击
        searchText.setOnClickListener(new HomeSearchClick(this));
//开通vip
        vipLayout.setOnClickListener(new HomeVipClick(this));
//视频匹配
        videoMatchingLayout.setOnClickListener(new HomeVideoMatchClick(this));
//显示打招呼
        if (currentUser != null && currentUser.getGender() == 0) {
            greetLayout.setVisibility(View.GONE);
            // Greet-state updates are disposed automatically at ON_DESTROY, so onGreetStateChanged
            // does not run against a destroyed fragment.
            ApiClient.getInstance().observeGreetState()
                    .observeOn(AndroidSchedulers.mainThread())
                    .observeOn(AndroidSchedulers.mainThread())
                    .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                    .subscribe(this::onGreetStateChanged);
        }

        // Must run before the tab click listeners below are set, because it fixes selectedTab and
        // creates the child fragments that selectTab swaps.
        loadCityTabs();
        recommendText.setOnClickListener(new HomeRecommendTabClick(this));
        sameCityText.setOnClickListener(new HomeSameCityTabClick(this));
        newUserText.setOnClickListener(new HomeNewUserTabClick(this));

        // Each home-config emission reruns bindBanner on the main thread. Errors go to the
        // TransferCallback held by ServiceLocator.
        ApiClient.getInstance().observeHomeConfig()
                .observeOn(AndroidSchedulers.mainThread())
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                .subscribe(this::bindBanner, ServiceLocator.getInstance(TransferCallback.class)::onFailure /* 获取首页配置失败 */);
        // 底部任务
        bottomTaskOperate.setOnClickListener(new HomeBottomTaskClick(this));
        // Only users with gender 0 get the bottom task bar and the task-list events. onDestroy and
        // hideBottomTask unregister, and nothing registers again afterwards.
        if (currentUser != null && currentUser.getGender() == 0) {
            bottomTaskLayout.setVisibility(View.VISIBLE);
            bottomTaskClose.setOnClickListener(new HomeBottomTaskCloseClick(this));
            UserTaskList userTaskList = ApiClient.getInstance().getUserTaskList();

            // Fills the bar from the cached task list before registering, so that later changes
            // arrive through onMoLiaoTaskListChanged.
            updateBottomTask(userTaskList);
            ApiClient.getInstance().getEventBus().register(this);
        } else {
            bottomTaskLayout.setVisibility(View.GONE);
        }
    }

    private void onVideoMatchClick(View view) {
        ActivityNavigator.getInstance().openVideoMatch(requireActivity(), true);
    }

    /**
     * Runs on the main thread for each greet-state emission. A null value is handled like true,
     * since only Boolean.FALSE hides the block.
     */
    private void onGreetStateChanged(Boolean isGreet) throws Exception {
        if (Boolean.FALSE.equals(isGreet)) {
            greetLayout.setVisibility(View.GONE);
            ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) titleLayout.getLayoutParams();
            // When greet is off, 99dp comes off the title's top margin once,
            // pulling the title up into the greet block's space.
            if (!greetMarginRemoved) {
                params.topMargin -= DensityUtils.dpToPxApp(99);
                titleLayout.setLayoutParams(params);
                greetMarginRemoved = true;
            }
        } else {
            // Restores the margin only if it was removed, so a sequence of false, false, true
            // leaves the title where it started.
            if (greetMarginRemoved) {
                ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) titleLayout.getLayoutParams();
                params.topMargin += DensityUtils.dpToPxApp(99);
                titleLayout.setLayoutParams(params);
                greetMarginRemoved = false;
            }
            greetLayout.setVisibility(View.VISIBLE);
            // A new AutoGreetView is constructed on every true emission.
            new AutoGreetView(this, greetLayout);
        }
    }

    private void onRecommendTabClick(View view) {
        selectTab(0);
    }

    private void onSameCityTabClick(View view) {
        selectTab(2);
    }

    private void onNewUserTabClick(View view) {
        selectTab(1);
    }

    /**
     * Reads the enabled tab types from the config's comma-separated home string. For example,
     * "2,0" gives {0, 2}, and "1,x,1" gives {1}, because unparsable pieces are logged and skipped
     * and the set drops duplicates. A null or empty string means only type 0. It is called once,
     * from initViews, and adds to cityIds without clearing it.
     */
    public final void loadCityTabs() {
        ConfigBean homeConfig = ApiClient.getInstance().getHomeConfig();
        String home = homeConfig.getHome();
        if (home == null || home.isEmpty()) home = "0";
        String[] ids = home.split(",");
        for (String idStr : ids) {
            if (!StringUtil.isEmpty(idStr)) {
                try {
                    cityIds.add(Integer.parseInt(idStr));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        // Type 2 drives the same-city label, 1 the new-user label and 0 the recommend label. A
        // disabled label becomes GONE, and every indicator starts INVISIBLE or GONE until the
        // current one is shown below.
        boolean isHot = cityIds.contains(2);
        boolean isNewUser = cityIds.contains(1);
        boolean isRecommend = cityIds.contains(0);

        if (isHot) {
            sameCityText.setVisibility(View.VISIBLE);
        } else {
            sameCityText.setVisibility(View.GONE);
        }
        sameCityIndicator.setVisibility(View.INVISIBLE);

        if (isNewUser) {
            newUserText.setVisibility(View.VISIBLE);
            newUserIndicator.setVisibility(View.INVISIBLE);
        } else {
            newUserText.setVisibility(View.GONE);
            newUserIndicator.setVisibility(View.GONE);
        }

        if (isRecommend) {
            recommendText.setVisibility(View.VISIBLE);
        } else {
            recommendText.setVisibility(View.GONE);
            recommendIndicator.setVisibility(View.GONE);
        }

        // The configured home index wins if it is enabled. Otherwise the first element of the
        // HashSet is used, and HashSet does not specify its iteration order. With no home index
        // the value stays 0, even if type 0 is disabled.
        if (homeConfig.getHomeIndex() != null) {
            if (cityIds.contains(homeConfig.getHomeIndex())) {
                currentCityIndex = homeConfig.getHomeIndex();
            } else if (!cityIds.isEmpty()) {
                currentCityIndex = new ArrayList<>(cityIds).get(0);
            }
        }

        TextView currentText;
        View currentIndicator;

        // Any type other than 1 or 2 falls back to the recommend label and indicator.
        switch (currentCityIndex) {
            case 1:
                currentText = newUserText;
                currentIndicator = newUserIndicator;
                break;

            case 2:
                currentText = sameCityText;
                currentIndicator = sameCityIndicator;
                break;

            case 0:
            default:
                currentText = recommendText;
                currentIndicator = recommendIndicator;
                break;
        }
        // Only the chosen label is restyled here; the other labels keep the style given by the
        // layout.
        highlightTab(currentText);
        showIndicator(currentIndicator);


        // All three TAB_ORDER types get a fragment, whether enabled or not. An existing one is
        // reused by tag, for example after the child fragment manager restores state; otherwise a
        // new one is added. Each is hidden and cached, and only the current one is shown when the
        // single transaction commits.
        FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
        for (int type : TAB_ORDER) {// 隐藏所有fragment
            RecommendCityFragment fragment = (RecommendCityFragment) getChildFragmentManager().findFragmentByTag("HomeOnRecommendCityFragment" + type);
            if (fragment == null) {
                fragment = RecommendCityFragment.newInstance(type);
                transaction.add(R.id.fl_fragment_content, fragment, "HomeOnRecommendCityFragment" + type);
            }
            transaction.hide(fragment);
            cityFragments.put(type, fragment);
        }

        // If the current type is outside TAB_ORDER, getCityFragment adds that fragment in its own
        // transaction before this one shows it.
        RecommendCityFragment currentFragment = getCityFragment(currentCityIndex);
        transaction.show(currentFragment).commit();
        selectedTab = currentCityIndex;
    }

    /**
     * Applies the app_color_white color and 18dp text size; a null view is ignored.
     */
    public final void highlightTab(@Nullable TextView textView) {
        if (textView != null) {
            textView.setTextColor(getResources().getColor(R.color.app_color_white));
            textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18f);
        }
    }

    public final void showIndicator(@Nullable View view) {
        if (view != null) {
            view.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Unregisters from the task-list event bus whether or not initViews registered this fragment.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();

        ApiClient.getInstance().getEventBus().unregister(HomeFragment.this);
    }

    @Override
    public View getStatusView() {
        return findView(R.id.vw_status);
    }

    @Override
    public int getLayoutId() {
        return R.layout.app_fragment_home;
    }

    /**
     * Handles the search screen that onSearchClick opens with request code 100. Any other code, or
     * a result other than RESULT_OK, is ignored.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode != Activity.RESULT_OK) {
            return;
        }
        switch (requestCode) {
            case 100: {
                if (data != null) {
                    UserScreenFilter filter = data.getParcelableExtra(RoomUserScreenActivity.EXTRA_USER_SCREEN);
                    if (filter != null) {
                        // The returned filter is pushed into every RecommendCityFragment child,
                        // hidden ones included, and becomes userFilter so the next search starts
                        // from it. If no such child exists, userFilter is left unchanged.
                        List<Fragment> fragments = getChildFragmentManager().getFragments();
                        for (Fragment fragment : fragments) {
                            if (fragment instanceof RecommendCityFragment) {
                                userFilter = filter;
                                ((RecommendCityFragment) fragment).applyFilter(filter);
                            }
                        }
                    }
                }
            }
            break;
        }
    }

    /**
     * 配置Banner
     */

    private void bindBanner(@androidx.annotation.Nullable ConfigBean config) throws Exception {
        // Shows the games banner only when the config is non-null and its smash flag is exactly
        // TRUE; a null or false flag hides it. Each call sets a new adapter and click listener,
        // and the banner observes this fragment's lifecycle.
        if (config != null && Boolean.TRUE.equals(config.getSmash())) {
            gamesBanner.setVisibility(View.VISIBLE);
            // 写入banner数据
            BannerImageAdapter<GameEntry> gamesBannerImageGenericDelegateAdapter = new BannerImageAdapter<GameEntry>(GameEntry.createDefaultGames()) {
                @Override
                public void onBindView(BannerImageHolder holder, GameEntry game, int position, int size) {
                    // Each page shows the game's icon resource scaled to fit inside the image
                    // view.
                    holder.imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
                    ImageLoader.getInstance()
                            .loadResourceImage(holder.imageView.getContext(), game.getIconRes(), holder.imageView, null);
                }
            };
            // The external indicator view is used; unselected dots are half-transparent white, the
            // selected dot is opaque white, and both are 4dp wide.
            gamesBanner
                    .setAdapter(gamesBannerImageGenericDelegateAdapter, true)
                    .addBannerLifecycleObserver(this)
                    .setOrientation(Banner.HORIZONTAL)
                    //设置指示器
                    .setIndicator(bannerIndicator, false)
                    .setIndicatorNormalColor(Color.parseColor("#80FFFFFF"))
                    .setIndicatorSelectedColor(Color.parseColor("#FFFFFFFF"))
                    .setIndicatorWidth(DensityUtils.dpToPxApp(4), DensityUtils.dpToPxApp(4));
            gamesBanner.setOnBannerListener(this::onBannerClick);
        } else {
            gamesBanner.setVisibility(View.GONE);
        }
    }

    /**
     * 显示宝箱弹窗
     */
    public final void showBoxDialog() {
        // showNow commits synchronously, so a second call made right after finds the tag and does
        // not open another box dialog.
        FragmentManager fragmentManager = requireActivity().getSupportFragmentManager();
        if (fragmentManager.findFragmentByTag(BOX_TAG) == null) {
            RoomBoxDialogFragment.newInstance(false).showNow(requireActivity().getSupportFragmentManager(), BOX_TAG);
        }
    }

    /**
     * 显示宝箱生成弹窗
     */
    public final void showGameBoxDialog() {
        // Uses the same guard as showBoxDialog, for the box-created dialog.
        FragmentManager fragmentManager = requireActivity().getSupportFragmentManager();
        if (fragmentManager.findFragmentByTag(BOX_CREATE_TAG) == null) {
            TreasureBoxCreatedDialog.newInstance(false).showNow(requireActivity().getSupportFragmentManager(), BOX_CREATE_TAG);
        }
    }

    /**
     * onExplainRequested2 opens the box-created dialog, while onExplainRequested and
     * onEncapsulationRequested both open the notice dialog.
     */
    @Override
    public void onExplainRequested2() {

        showGameBoxDialog();
    }

    @Override
    public void onEncapsulationRequested() {
        showNoticeDialog();
    }

    /**
     * 显示宝箱说明弹窗
     */
    public final void showNoticeDialog() {
        FragmentManager fragmentManager = requireActivity().getSupportFragmentManager();
        if (fragmentManager.findFragmentByTag(BOX_NOTICE_TAG) == null) {
            TreasureBoxNoticeDialog.newInstance().showNow(requireActivity().getSupportFragmentManager(), BOX_NOTICE_TAG);
        }
    }

    @Override
    public void onExplainRequested() {
        showNoticeDialog();
    }

    /**
     * Opens the box record for the chosen notice entry unless a record dialog is already showing.
     */
    @Override
    public void onUserSelected(RoomNotice userEntity) {
        showRecordDialog(userEntity);
    }

    /**
     * 显示宝箱记录弹窗
     */
    public final void showRecordDialog(RoomNotice userEntity) {
        FragmentManager fragmentManager = requireActivity().getSupportFragmentManager();
        if (fragmentManager.findFragmentByTag(BOX_RECORD_TAG) == null) {
            TreasureBoxRecordDialog.newInstance(userEntity).showNow(requireActivity().getSupportFragmentManager(), BOX_RECORD_TAG);
        }
    }

    /**
     * Both insufficient-coins callbacks only clear the callback held by CallRequestManager.
     */
    @Override
    public void onInsufficientCoins2() {
        CallRequestManager.getInstance().setCallback(null);
    }

    @Override
    public void onBoxCreated() {
        // 立即刷新 RoomBoxDialogFragment 中的宝箱列表
        RoomBoxDialogFragment currentDialogFragment = (RoomBoxDialogFragment) requireActivity().getSupportFragmentManager().findFragmentByTag(BOX_TAG);
        // Nothing happens if the box dialog is not currently in the activity's fragment manager.
        if (currentDialogFragment != null) {
            currentDialogFragment.refreshAllBoxes();
        }
    }

    public void setListener(GestureCallback listener) {
        this.listener = listener;
    }

    /**
     * Scrolls the visible tab to the top. Before the first onResume the tab fragments do not exist
     * yet, so the call is ignored.
     */
    public void refreshCityTab() {
        if (!initialized) {
            return;
        }
        RecommendCityFragment fragment = getCityFragment(selectedTab);
        fragment.scrollToTop();
    }

    /**
     * Finds the layouts that initViews later uses. The greet block starts GONE for everyone and is
     * shown later only by onGreetStateChanged; gender-0 users also lose the video-match and VIP
     * blocks.
     */
    @Override
    public void onViewCreated(@NonNull View view, @androidx.annotation.Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        videoMatchingLayout = findView(R.id.cl_video_matching);
        vipLayout = findView(R.id.cl_vip);
        greetLayout = findView(R.id.cl_greet);
        homeLayout = findView(R.id.home_pl);//总体背景
        titleLayout = findView(R.id.cl_title); // 标题和顶部布局的容器
        TUser currentUser = UserManager.getInstance().getCurrentUser();
        if (currentUser != null && currentUser.getGender() == 0) {
            greetLayout.setVisibility(View.GONE);
            videoMatchingLayout.setVisibility(View.GONE);
            vipLayout.setVisibility(View.GONE);
        } else {
            greetLayout.setVisibility(View.GONE);
            videoMatchingLayout.setVisibility(View.VISIBLE);
            vipLayout.setVisibility(View.VISIBLE);
        }
        // If the greet GIF's drawable is a GifDrawable, it is stopped and i(0) is called on it.
        GifImageView favoriteView = findView(R.id.giv_greet);
        if (favoriteView.getDrawable() instanceof GifDrawable) {
            ((GifDrawable) favoriteView.getDrawable()).stop();
            ((GifDrawable) favoriteView.getDrawable()).i(0);
        }
    }

    private void onSearchClick(View view) {
        // Request code 100 ties this call to the branch in onActivityResult, and the current
        // userFilter is passed in.
        ActivityNavigator.getInstance().openUserScreen(requireActivity(), 100, userFilter);
    }

    private void onVipClick(View view) {
        ActivityNavigator.getInstance().openMyVip(requireActivity());
    }

    /**
     * Opens the rank list with 0 as its argument.
     */
    private void onRankClick(View view) {
        ActivityNavigator.getInstance().openRankList(requireActivity(), 0);
    }

    private void onBottomTaskClick(View view) {
        ActivityNavigator.getInstance().openUserTask(requireActivity());
    }

    private void onTaskCenterClick(View view) {
        ActivityNavigator.getInstance().openUserTask(requireActivity());
    }

    /**
     * Returns the child fragment for a tab type and makes sure it forwards swipes to
     * swipeListener. A new fragment is added only when neither the cache nor the child fragment
     * manager has one. Because commitAllowingStateLoss queues that add, the fragment may not be
     * attached yet when it is returned.
     */
    public final RecommendCityFragment getCityFragment(Integer cityType) {
        if (cityFragments.get(cityType) == null && getChildFragmentManager().findFragmentByTag("HomeOnRecommendCityFragment" + cityType) == null) {
// 缓存和标签中都没有时新建
            FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
            RecommendCityFragment newFragment = RecommendCityFragment.newInstance(cityType);
            transaction.add(R.id.fl_fragment_content, newFragment, "HomeOnRecommendCityFragment" + cityType);
            transaction.commitAllowingStateLoss();
            cityFragments.put(cityType, newFragment);
        }
        RecommendCityFragment currentFragment = cityFragments.get(cityType);
        // The swipe callback is attached only if none is set, so a callback set elsewhere is not
        // overwritten.
        if (currentFragment != null && currentFragment.getCallbackField() == null) {
            currentFragment.setCallback(swipeListener);
        }
        return currentFragment;
    }

    /**
     * Cleared the first time selectTab moves to the same-city tab, so the location permission is
     * requested at most once per fragment instance.
     */
    public boolean firstTabShown = true;

    /**
     * Switches tabs; reselecting the current tab does nothing. The chosen label gets white 18dp
     * text and a visible indicator, and the others get 70%-opaque white 16dp text and an INVISIBLE
     * indicator. For an unknown type no label changes, but the fragments are still swapped.
     */
    public final void selectTab(int cityType) {
        if (selectedTab == cityType) {
            return;
        }
        switch (cityType) {
            case 0:
                recommendText.setTextColor(Color.parseColor("#FFFFFF"));
                recommendText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18f);
                recommendIndicator.setVisibility(View.VISIBLE);

                sameCityText.setTextColor(Color.parseColor("#B3FFFFFF"));
                sameCityText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16f);
                sameCityIndicator.setVisibility(View.INVISIBLE);

                newUserText.setTextColor(Color.parseColor("#B3FFFFFF"));


                newUserText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16f);
                newUserIndicator.setVisibility(View.INVISIBLE);
                break;

            case 2:
                recommendText.setTextColor(Color.parseColor("#B3FFFFFF"));
                recommendText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16f);
                recommendIndicator.setVisibility(View.INVISIBLE);

                sameCityText.setTextColor(Color.parseColor("#FFFFFF"));
                sameCityText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18f);
                sameCityIndicator.setVisibility(View.VISIBLE);

                newUserText.setTextColor(Color.parseColor("#B3FFFFFF"));
                newUserText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16f);
                newUserIndicator.setVisibility(View.INVISIBLE);
                // Reached only through selectTab, so a same-city tab chosen at start by
                // loadCityTabs does not trigger the request.
                if (firstTabShown) {
                    UserManager.getInstance().requestLocationPermission(requireActivity());
                    firstTabShown = false;
                }
                break;

            case 1:
                recommendText.setTextColor(Color.parseColor("#B3FFFFFF"));
                recommendText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16f);
                recommendIndicator.setVisibility(View.INVISIBLE);

                sameCityText.setTextColor(Color.parseColor("#B3FFFFFF"));
                sameCityText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16f);
                sameCityIndicator.setVisibility(View.INVISIBLE);

                newUserText.setTextColor(Color.parseColor("#FFFFFF"));
                newUserText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18f);
                newUserIndicator.setVisibility(View.VISIBLE);
                break;
        }
        // Both fragments are fetched before selectedTab changes, so the old tab is hidden and the
        // new one shown in one transaction.
        FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
        RecommendCityFragment currentFragment = getCityFragment(selectedTab);
        RecommendCityFragment nextFragmentFragment = getCityFragment(cityType);
        transaction.hide(currentFragment).show(nextFragmentFragment).commitAllowingStateLoss();
        selectedTab = cityType;
    }


    // 更新底部任务
    public final void updateBottomTask(UserTaskList taskList) {
        // Chooses the bar text from the task list in this order: once-only tasks, then daily, then
        // weekly. The bar is hidden when daily and weekly are both complete. It is always made
        // visible first.
        bottomTaskLayout.setVisibility(View.VISIBLE);
        if (!taskList.getOnceTasks().isEmpty()) {
            // 有单次任务可领取
            bottomTaskText.setText(R.string.app_home_bottom_task_content_once);
            bottomTaskOperate.setText(R.string.app_home_bottom_task_operate_receive);
        } else {
            boolean isDailyComplete = TaskUtils.isDailyCompleted(taskList);
            boolean isWeeklyComplete = TaskUtils.isWeeklyCompleted(taskList);

            Calendar calendar = Calendar.getInstance();
            // The weekday comes from server time in the device's default time zone. For example,
            // on a Saturday with daily and weekly both unfinished, the daily branch is skipped and
            // the weekly one shows; on a Wednesday the daily one wins.
            calendar.setTimeInMillis(ConfigManager.getInstance().getServerTime());
            int dayOfWeek = calendar.get(Calendar.DAY_OF_WEEK);
            boolean isNotSaturdayOrSunday = dayOfWeek != Calendar.SATURDAY && dayOfWeek != Calendar.SUNDAY;

            if (!isDailyComplete && (isNotSaturdayOrSunday || isWeeklyComplete)) {
                // 日常任务未完成，且非周末或周常任务已完成
                Pair<Double, Double> progress = TaskUtils.getDailyProgress(taskList);
                // The daily text gets the first progress value as an integer and the second
                // formatted by PercentFormatter with 2 as its second argument.
                String text = StringFormatter.format(getString(R.string.app_home_bottom_task_content_daily), progress.first.intValue(), PercentFormatter.format(progress.second, 2));
                bottomTaskText.setText(text);
                bottomTaskOperate.setText(R.string.app_home_bottom_task_operate_receive);
            } else if (!isWeeklyComplete) {
                // 周常任务未完成
                int total = 0;
                int complete = 0;
                double progress = TaskUtils.getWeeklyProgress(taskList);
                // With several weekly tasks, total is their count and complete counts those whose
                // status is not 2; for example, statuses 1, 2 and 3 give 2 of 3.
                if (taskList.getWeeklyTasks().size() > 1) {
                    total = taskList.getWeeklyTasks().size();
                    for (UserTaskList.UserTask task : taskList.getWeeklyTasks()) {
                        if (task.getStatus() != 2) {
                            complete++;
                        }
                    }
                } else {
                    // 小于等于1条，只展示该任务
                    UserTaskList.UserTask task = taskList.getWeeklyTasks().get(0);
                    // This branch reads element 0, so it expects at least one weekly task, and it
                    // shows that task's own progress and target as integers.
                    total = (int) task.getTarget();
                    complete = (int) task.getProgress();
                }
                String text = StringFormatter.format(getString(R.string.app_home_bottom_task_content_weekly), (int) progress, complete, total);
                bottomTaskText.setText(text);
                bottomTaskOperate.setText(R.string.app_home_bottom_task_operate_detail);
            } else {
                bottomTaskLayout.setVisibility(View.GONE);
            }
        }
    }

    // 更新底部任务
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMoLiaoTaskListChanged(MoLiaoTaskListChangedEvent e) {
        // Delivered on the main thread, so views are updated directly. Events arrive only while
        // the fragment is registered from initViews.
        updateBottomTask(e.getTaskList());
    }

    /**
     * Moves between enabled tabs on a swipe, and hands the swipe to the outer listener once the
     * end tab in that direction is reached. For example, with cityIds {0, 1, 2} and tab 0 shown,
     * swiping left goes to 2, then to 1, and then calls listener.onSwipeLeft. With no outer
     * listener, a swipe at that end does nothing.
     */
    public final GestureCallback swipeListener = new GestureCallback() {
        @Override
        public void onSwipeLeft() {
            // The end tab for left swipes is 1 if enabled, else 2, else 0.
            int target = cityIds.contains(1) ? 1 : (cityIds.contains(2) ? 2 : 0);
            if (selectedTab == target && listener != null) {
                listener.onSwipeLeft();
            } else {
                if (selectedTab == 0) {
                    if (cityIds.contains(2)) {
                        selectTab(2);
                    } else if (cityIds.contains(1))
                        selectTab(1);
                } else if (selectedTab == 2 && cityIds.contains(1)) {
                    selectTab(1);
                }
            }
        }

        @Override
        public void onSwipeRight() {
            // The end tab for right swipes is 0 if enabled, else 2, else 1. For example, with {1,
            // 2} and tab 1 shown, a right swipe goes to 2 and the next one is forwarded.
            int target = cityIds.contains(0) ? 0 : (cityIds.contains(2) ? 2 : 1);
            if (selectedTab == target && listener != null) {
                listener.onSwipeRight();
            } else {
                if (selectedTab == 1) {
                    if (cityIds.contains(2)) {
                        selectTab(2);
                    } else if (cityIds.contains(0))
                        selectTab(0);
                } else if (selectedTab == 2 && cityIds.contains(0)) {
                    selectTab(0);
                }
            }
        }
    };

    private void onBottomTaskCloseClick(View view) {
        hideBottomTask();
    }

    // 隐藏底部任务布局
    public final void hideBottomTask() {
        // Unregistering stops later task-list events from making the bar visible again, since
        // updateBottomTask always shows it.
        bottomTaskLayout.setVisibility(View.GONE);
        ApiClient.getInstance().getEventBus().unregister(HomeFragment.this);
    }

    /**
     * Banner position 0 opens the golden eggs screen and position 1 the box dialog; other
     * positions are ignored.
     */
    private void onBannerClick(GameEntry game, int index) {
        switch (index) {
            case 0:
                ActivityNavigator.getInstance().openGoldenEggs(requireActivity(), false);
                break;
            case 1:
                showBoxDialog();
                break;
            default:
                break;
        }
    }

    /**
     * The remaining resume work runs after super.onResume(). Announcements restart here and stop
     * in onPause.
     */
    @Override
    public void onResume() {
        // Views are set up once, on the first call, before super.onResume().
        if (!initialized) {
            initialized = true;
            initViews();
        }
        super.onResume();
        systemAnnouncementView.onStart();
        announcement.onStart();
        // 离开超过10秒后回到顶部
        if (lastResumeTime > 0 && (System.currentTimeMillis() - lastResumeTime) > 10 * 1000) {
            // For example, a pause at t followed by a resume at t+15000 ms scrolls the visible tab
            // to the top; a resume at t+10000 ms does not, because the test is strictly greater
            // than 10 seconds.
            RecommendCityFragment fragment = getCityFragment(selectedTab);
            fragment.scrollToTop();
            lastResumeTime = 0;
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        systemAnnouncementView.onStop();
        announcement.onStop();
        // Stores the pause time that onResume compares against.
        lastResumeTime = System.currentTimeMillis();
        // Every RecommendCityFragment in the activity's fragment manager also gets onPause.
        List<Fragment> fragments = requireActivity().getSupportFragmentManager().getFragments();
        for (Fragment fragment : fragments) {
            if (fragment instanceof RecommendCityFragment) {
                fragment.onPause();
            }
        }
    }

    @Override
    public void onInsufficientCoins() {
        CallRequestManager.getInstance().setCallback(null);
    }

    // Static entry points of the app.home throttled click classes (one per button).

    public static void handleTaskCenterClickBridge(HomeFragment fragment, View view) {
        fragment.onTaskCenterClick(view);
    }

    public static void handleRankClickBridge(HomeFragment fragment, View view) {
        fragment.onRankClick(view);
    }

    public static void handleSearchClickBridge(HomeFragment fragment, View view) {
        fragment.onSearchClick(view);
    }

    public static void handleVipClickBridge(HomeFragment fragment, View view) {
        fragment.onVipClick(view);
    }

    public static void handleVideoMatchClickBridge(HomeFragment fragment, View view) {
        fragment.onVideoMatchClick(view);
    }

    public static void handleRecommendTabBridge(HomeFragment fragment, View view) {
        fragment.onRecommendTabClick(view);
    }

    public static void handleSameCityTabBridge(HomeFragment fragment, View view) {
        fragment.onSameCityTabClick(view);
    }

    public static void handleNewUserTabTap(HomeFragment fragment, View view) {
        fragment.onNewUserTabClick(view);
    }

    public static void handleBottomTaskBridge(HomeFragment fragment, View view) {
        fragment.onBottomTaskClick(view);
    }

    public static void handleBottomTaskCloseBridge(HomeFragment fragment, View view) {
        fragment.onBottomTaskCloseClick(view);
    }
}
