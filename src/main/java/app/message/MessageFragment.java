/*
 * Runs the message screen. On the first onResume it binds views and click handlers and installs a
 * ViewPager2 adapter whose page count depends on a server config flag and the user's gender. It
 * also starts a horizontal shake on the kefu image. Online status comes from zipping OnlineApi
 * state with NotifyManager show info; an offline answer triggers a reconnect-and-refetch loop. A
 * popup clears notices and conversations, and a dialog switches between online and do-not-disturb.
 * The static helpers take the fragment as their first argument and forward to its instance
 * members.
 */
package app.message;

import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.CycleInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.Lifecycle;
import androidx.viewpager2.adapter.FragmentStateAdapter;
import androidx.viewpager2.widget.ViewPager2;

import app.base.BaseFragment;
import app.cache.MessageCache;
import app.dialog.SelectOnlineStateDialog;
import app.gesture.GestureCallback;
import app.im.callbacks.TransferCallback;
import app.notice.NoticeRepository;
import app.locator.ServiceLocator;
import app.model.ConversationItem;
import app.navigation.ActivityNavigator;
import app.notice.ApiClient;
import app.notice.ApiRepository;
import app.notice.NotifyManager;
import app.notice.UserManager;
import app.util.ListUtils;
import video.VideoModule;
import com.lingxinapp.live.R;
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider;
import com.evdarex.datacenter.db.entity.TUser;
import com.evdarex.datacenter.http.modules.base.online.common.beans.StateBean;
import com.evdarex.datacenter.http.modules.business.moliao.hall.common.beans.ConfigBean;
import com.evdarex.datacenter.http.modules.business.moliao.user.setting.beans.InfoBean;
import com.evdarex.sliao.ui.message.ConversationFragment;
import com.evdarex.sliao.ui.message.MessageListFragment;
import com.evdarex.sliao.ui.widget.MsgRmOptPopup;
import com.evdarex.sliao.util.ServiceChatHelper;

import online.OnlineApi;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import com.uber.autodispose.AutoDispose;
import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.internal.functions.Functions;
import io.reactivex.schedulers.Schedulers;

/**
 * Message screen that hosts a ViewPager2 of conversation tabs. Views are built lazily on the first
 * onResume() call, not at creation, so every view field stays null until then.
 */
public class MessageFragment extends BaseFragment {

    public TextView messageTitle;  // 消息标题TextView
    public TextView intimacyTitle;  // 亲密标题TextView
    public TextView onlineText;

    /**
     * Page 0 is the conversation list. Page 1 exists only when getItemCount returns 2.
     */
    public ViewPager2 messagePager;
    /**
     * Its icon and click listener are replaced by updateIntimacyVisibility once the config
     * arrives.
     */
    public ImageView clearMessageButton = null;
    /**
     * Starts true, so the adapter reports a single page until the config fetch says otherwise.
     */
    public boolean messageStorageEnabled = true;

    public View onlineDot;
    /**
     * Receives onNext and onPrevious when pageNavigator is already at the last or first page.
     * While null, those edge gestures do nothing.
     */
    public GestureCallback pageChangeListener;
    public LinearLayout kefuContainer;
    public ImageView kefuImage;
    /**
     * Built once by startShakeAnimation and reused on every later start.
     */
    public Animation shakeAnimation = null;

    /**
     * Maps page index to its title view for highlightTab. Key 0 is set in initViews, and key 1 is
     * added only when updateIntimacyVisibility shows the intimacy title.
     */
    public final Map<Integer, TextView> tabViews = new HashMap<>(8);
    /**
     * Set before initViews runs, so a second onResume never rebuilds the views or registers
     * listeners again.
     */
    public boolean initialized = false;

    @Override
    public int getLayoutId() {
        return R.layout.app_fragment_message;
    }

    /**
     * Page asked for by selectPage before the views exist. It defaults to 0 and is applied at the
     * end of initViews.
     */
    public int pendingPageIndex;

    @Override
    public View getStatusBarView() {
        return findView(R.id.vw_status);
    }


    /**
     * Steps the pager one page without animation. With two pages, onNext on page 1 cannot advance,
     * so it goes to pageChangeListener instead; with one page every gesture is forwarded.
     */
    public final GestureCallback pageNavigator = new GestureCallback() {
        @Override
        public void onNext() {
            // Both the pager and its adapter are null until initViews has run, so gestures before
            // that are ignored.
            if (messagePager != null && messagePager.getAdapter() != null) {
                int itemCount = messagePager.getAdapter().getItemCount();
                if (messagePager.getCurrentItem() < itemCount - 1) {
                    messagePager.setCurrentItem(messagePager.getCurrentItem() + 1, false);
                } else  if ( pageChangeListener != null) {

                    pageChangeListener.onNext();
                }
            }
        }

        @Override
        public void onPrevious() {
            if (messagePager != null && messagePager.getAdapter() != null) {
                if (messagePager.getCurrentItem() > 0) {
                    messagePager.setCurrentItem(messagePager.getCurrentItem() - 1, false);
                } else   if ( pageChangeListener != null) {
                    pageChangeListener.onPrevious();
                }
            }
        }
    };

    /**
     * Both actions are no-ops. This instance is handed to ConversationFragment.newInstance for
     * page 0 via getTabListener.
     */
    public ClickActionCallback tabListener = new ClickActionCallback(){

        @Override
        public void onFirstAction() {

        }

        @Override
        public void onSecondAction() {

        }
    };

    /**
     * Zero means the online status has never been loaded by onResume.
     */
    public long lastRefreshTime = 0;


    public static MessageFragment newInstance() {
        return new MessageFragment();
    }

    /**
     * The order is initViews, then the status refresh, then super.onResume, then the shake. The
     * refresh needs onlineDot and onlineText, which initViews binds.
     */
    @Override
    public void onResume() {

        if (!initialized) {
            initialized = true;
            initViews();   // 初始化界面，放这里
        }

        if (initialized) {
            if (MessageCache.pendingData != null) {
                MessageCache.pendingData = null;
            }
            TUser currentUser = UserManager.getInstance().getCurrentUser();
            if (currentUser != null) {

                if (lastRefreshTime == 0 || System.currentTimeMillis() - lastRefreshTime > 30000) {
                    loadOnlineStatusFor(currentUser.getUserId());
                }
                lastRefreshTime = System.currentTimeMillis();
            }
        }

        super.onResume();

        startShakeAnimation();
    }

    /**
     * Needs kefuImage, so it must not run before initViews.
     */
    public final void startShakeAnimation() {

        if (shakeAnimation == null) {

            // Moves 0 to 15 px along x. CycleInterpolator(5) turns the 1500 ms run into five
            // back-and-forth swings of about 300 ms each.
            shakeAnimation = new TranslateAnimation(0,15,0,0);
            shakeAnimation.setDuration(1500);
            CycleInterpolator cycleInterpolator = new CycleInterpolator(5);
            shakeAnimation.setInterpolator(cycleInterpolator);

        }

        kefuImage.startAnimation(shakeAnimation);

    }

    /**
     * Binds every view field and listener, starts the config fetch, and builds the pager adapter.
     * The pending page is applied last, after the adapter and page callback are in place.
     */
    public final void initViews() {
        setLoading(true);
        // Runs the media status log on a one-off background thread. shutdown lets the queued task
        // finish and then ends the thread.
        ExecutorService executor = Executors.newSingleThreadExecutor();
        executor.execute(() -> {
            logMediaResourceStatus();
        });
        executor.shutdown();
        clearMessageButton = findView(R.id.iv_clear_message);

        messageTitle = findView(R.id.tv_message_title);
        intimacyTitle = findView(R.id.tv_intimacy_title);

        messagePager = findView(R.id.vp_message);
        onlineText = findView(R.id.onlne_tv);
        onlineDot = findView(R.id.vw_online);

        // This snapshot of the user, which may be null, is captured by the listeners and the
        // adapter. They keep seeing it even if the current user changes later.
        TUser currentUser = UserManager.getInstance().getCurrentUser();
        kefuContainer = findView(R.id.ll_kefu_right);
        kefuContainer.setOnClickListener(new ChatPanelUserClickOne(this, currentUser));
        kefuImage = findView(R.id.ll_kefu_img);
        /**
         * 开启摆动动画
         */
        startShakeAnimation();

        onlineText.setOnClickListener(new ChatPanelUserClickTwo(this, currentUser));

        tabViews.put(0, messageTitle);
        clearMessageButton.setOnClickListener(new ChatPanelClickOne(this));

        // Fetches the config on the main thread and disposes the subscription on ON_DESTROY.
        // Errors are dropped by ignoreError, which leaves the storage flag true and the intimacy
        // title hidden.
        ApiClient.getInstance().fetchConfig().observeOn(AndroidSchedulers.mainThread())
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                .subscribe(bean -> updateIntimacyVisibility(currentUser, bean), e -> ignoreError(e));

        onlineDot.setVisibility(View.GONE);
        // Only gender 0 shows the status dot and loads the status here. Both branches hide
        // onlineText.
        if (currentUser != null && currentUser.getGender() == 0) {

            onlineText.setVisibility(View.GONE);
            onlineDot.setVisibility(View.VISIBLE);
            loadOnlineStatusFor(currentUser.getUserId());
        } else {
            onlineText.setVisibility(View.GONE);
            onlineDot.setVisibility(View.GONE);
        }

        // Hidden until updateIntimacyVisibility decides to show it.
        intimacyTitle.setVisibility(View.GONE);
        messageTitle.setOnClickListener(new ChatPanelClickFour(this));
        intimacyTitle.setOnClickListener(new ChatPanelClickFive(this));

        // Swiping stays off until the first onPageSelected turns it on.
        messagePager.setUserInputEnabled(false);
        messagePager.setAdapter(new FragmentStateAdapter(this) {

            @NonNull
            @Override
            public Fragment createFragment(int position) {
                // Position 0 is always the conversation list. Position 1 is the message list only
                // while storage is disabled; any other position gets an empty Fragment.
                if (position == 0) {
                    return ConversationFragment.newInstance(getTabListener(MessageFragment.this));
                } else if (position == 1 && !isMessageStorageEnabled(MessageFragment.this)) {
                    return MessageListFragment.newInstance();
                }
                return new Fragment();
            }

            // Storage enabled gives 1 page, gender 0 gives 1 page, and everything else gives 2.
            // The storage check comes first, so a null user still gets 1 page while the flag is
            // true.
            @Override
            public int getItemCount() {
                // Hide intimacy tab when message storage is enabled/requested.
                if (isMessageStorageEnabled(MessageFragment.this)) {
                    return 1;
                }
                if (currentUser != null && currentUser.getGender() == 0) {
                    return 1;
                }
                return 2;
            }
        });

        messagePager.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {
            @Override
            public void onPageSelected(int position) {

                // Swiping is enabled here, so the user can swipe only after the first page
                // selection.
                getMessagePager(MessageFragment.this).setUserInputEnabled(true);
                getMessagePager(MessageFragment.this).getAdapter();
                super.onPageSelected(position);
                // Restyles the title views so the selected page's title stands out.
                highlightTabPage(MessageFragment.this, position);


            }
        });

        // ViewPager2 clamps an out-of-range index. A pending 1 therefore lands on page 0 while the
        // adapter reports one page.
        messagePager.setCurrentItem(this.pendingPageIndex, false);

    }


    private void selectSecondTab(View ___) {

        this.messagePager.setCurrentItem(1, false);
    }

    private void selectFirstTab(View ___) {


        this.messagePager.setCurrentItem(0, false);
    }

    /**
     * The title at pageIndex becomes 20 sp in app_color_white, and every other title becomes 16 sp
     * in app_color_white_30. If pageIndex has no entry, all titles are dimmed.
     */
    public final void highlightTab(int pageIndex) {

        for (Map.Entry<Integer, TextView> entry : this.tabViews.entrySet()) {
            if (entry.getKey() == pageIndex) {
                TextView highlight = entry.getValue();
                highlight.setTextSize(TypedValue.COMPLEX_UNIT_SP,20);
                highlight.setTextColor(this.getResources().getColor(R.color.app_color_white));
            } else {
                TextView lowlight = entry.getValue();
                lowlight.setTextSize(TypedValue.COMPLEX_UNIT_SP,16);
                lowlight.setTextColor(this.getResources().getColor(R.color.app_color_white_30));
            }
        }
    }

    /**
     * Shows the clear-options popup. The first action clears notices and removes every
     * conversation, the second clears messages, and cancel only dismisses.
     */
    public void showMoreOptions(View view) {

        MsgRmOptPopup MsgRmOptPopup = new MsgRmOptPopup(this.getContext());
        MsgRmOptPopup.setListener(new MsgRmOptPopup.MsgRmOptPopupListener() {
            @Override
            public void onFirstAction() {

                // Clears notices as its own request. Failures go to TransferCallback.onFailure,
                // and the subscription is tied to the host activity.
                NoticeRepository.getInstance().clearNotices().observeOn(AndroidSchedulers.mainThread())
                        .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(MessageFragment.this.requireActivity())))
                        .subscribe(Functions.emptyConsumer(), ServiceLocator.getInstance(TransferCallback.class)::onFailure);
                // Sends one removal request per conversation. An item is skipped when it, its
                // session or its user is null, and an empty or missing list sends no requests.
                List<ConversationItem> conversations = ApiClient.getInstance().getConversations();
                if (!ListUtils.isEmpty(conversations)) {
                    for (ConversationItem item : conversations) {
                        if (item != null && item.getSession() != null && item.getSession().getUser() != null) {
                            ApiClient.getInstance().removeConversation(item.getSession().getUser().getUserId()).observeOn(AndroidSchedulers.mainThread())
                                    .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(MessageFragment.this.requireActivity(), Lifecycle.Event.ON_DESTROY)))
                                    .subscribe(Functions.emptyConsumer(), ServiceLocator.getInstance(TransferCallback.class)::onFailure);
                        }
                    }
                }

                // Dismisses right away without waiting for any request to finish.
                MsgRmOptPopup.dismiss();
            }

            @Override
            public void onSecondAction() {


                ApiClient.getInstance().clearMessages();
                MsgRmOptPopup.dismiss();
            }

            @Override
            public void onCancel() {
                MsgRmOptPopup.dismiss();

            }
        });

        // The anchor is the view's window position shifted 20 px down. A null view falls back to
        // showPopupWindow().
        int[] merchantLocation = new int[2];
        if (view != null) {
            view.getLocationInWindow(merchantLocation);
            MsgRmOptPopup.showPopupWindow(merchantLocation[0], merchantLocation[1] + 20);
        } else {
            MsgRmOptPopup.showPopupWindow();
        }
    }

    /**
     * Before initViews only the latest requested page is remembered. After that the pager moves at
     * once, without animation.
     */
    public void selectPage(int page) {

        if (!this.initialized) {
            this.pendingPageIndex = page;
            return;
        }

        this.messagePager.setCurrentItem(page, false);
    }


    /**
     * Status 1 shows the online dot and text. Any other value, such as 2, shows do-not-disturb.
     */
    public final void applyOnlineStatus(int status) {

        if (status == 1) {           // 在线

            onlineDot.setBackgroundResource(R.drawable.app_online_dot);
            onlineText.setText("在线 ");

        } else {  // 勿扰

            onlineDot.setBackgroundResource(R.drawable.app_wurao_dot);
            onlineText.setText("勿扰 ");

        }
    }

    /**
     * Opens a service chat for the given user through ServiceChatHelper.
     */
    private void openUserProfile(TUser currentUser, View ___) {
        ServiceChatHelper.getInstance().openChat(requireActivity(), currentUser);
    }

    /**
     * Opens the notice center with argument 0, the same call that openNoticeSettings makes.
     */
    private void openNoticeSettingsFromBar(View ___) {
        ActivityNavigator.getInstance().openNoticeCenter(requireActivity(), 0);
    }

    private void openNoticeSettings(View ___) {
        ActivityNavigator.getInstance().openNoticeCenter(requireActivity(), 0);
    }

    private void showRealPersonDialog(TUser currentUser, View ___) {
        //显示在线状态弹窗
        if (currentUser == null) {
            return;
        }

        // Zips the state and info requests, so an error from either skips the dialog and goes to
        // onFailure.
        Single.zip(
                OnlineApi.fetchOnlineState(Collections.singletonList(currentUser.getUserId())),
                NotifyManager.getInstance().getShowInfo(),
                MessageFragment::packStateAndInfo
        ).subscribeOn(AndroidSchedulers.mainThread()).observeOn(AndroidSchedulers.mainThread())
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this)))
                .subscribe(os -> {

                    StateBean stateBean = (StateBean) os[0];
                    // Needs at least one entry in onlines; only the first entry is read.
                    if (stateBean == null || stateBean.getOnlines() == null || stateBean.getOnlines().length == 0) {

                        return;
                    }

                    InfoBean infoBean = (InfoBean) os[1];
                    if (infoBean == null) {
                        return;
                    }
                    // With recommendation off the state is 2 whatever the online flag says. With
                    // it on, the state is 1 when the first entry is online and 2 otherwise.
                    int state = !infoBean.isOppositeSexRecommend() ? 2
                            : stateBean.getOnlines()[0].getOnline() ? 1 : 2;

                    SelectOnlineStateDialog dialog = SelectOnlineStateDialog.newInstance(state);
                    // 设置在线状态选择对话框的监听器
                    dialog.setListener(new SelectOnlineStateDialog.SelectOnlineStateDialogListener() {

                        private void setOnlineSuccess(Boolean ___) throws Exception {

                            MessageFragment.setOnlineStatus(MessageFragment.this, 1);
                        }

                        @Override
                        public void onOnlineSelected(@NonNull SelectOnlineStateDialog upDialog, int upState)
                        {

                            // Asks NotifyManager to turn vibrate on. On success the dot and text
                            // switch to online locally, and the returned Boolean is ignored.
                            NotifyManager.getInstance().requestNotifyVibrate(true).observeOn(AndroidSchedulers.mainThread())
                                    .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(MessageFragment.this.requireActivity())))
                                    .subscribe(
                                            bean -> {
                                                setOnlineSuccess(bean);
                                            },
                                            ServiceLocator.getInstance(TransferCallback.class)::onFailure
                                    );

                        }

                        private void setWuraoSuccess(Boolean ___) throws Exception {
                            MessageFragment.setOnlineStatus(MessageFragment.this, 2);
                        }

                        @Override
                        public void onWuraoSelected(@NonNull SelectOnlineStateDialog upDialog, int upState) {

                            // Asks NotifyManager to turn vibrate off. On success the local status
                            // switches to do-not-disturb (2).
                            NotifyManager.getInstance().requestNotifyVibrate(false).observeOn(AndroidSchedulers.mainThread())
                                    .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(MessageFragment.this.requireActivity())))
                                    .subscribe(
                                            bean -> {
                                                setWuraoSuccess(bean);
                                            },
                                            ServiceLocator.getInstance(TransferCallback.class)::onFailure
                                    );
                        }

                    });

                    // showNow commits the dialog synchronously under this tag in the child
                    // fragment manager.
                    dialog.showNow(getChildFragmentManager(), "FRAGMENT_TAG_REAL_PSERSON1");
        }, ServiceLocator.getInstance(TransferCallback.class)::onFailure);
    }

    private void retryLoadOnlineStatus(long userId) throws Exception {


        loadOnlineStatusFor(userId);
    }

    /**
     * Fetches the state and info on the io scheduler and handles the result on the main thread.
     * The subscription is disposed by the fragment's lifecycle scope.
     */
    public final void loadOnlineStatusFor(long userId) {

        Single.zip(
                OnlineApi.fetchOnlineState(Collections.singletonList(userId)),
                NotifyManager.getInstance().getShowInfo(),
                MessageFragment::packOnlineState
        ).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this)))
                .subscribe(os -> {
                    handleOnlineState(userId, os);
                }, ServiceLocator.getInstance(TransferCallback.class)::onFailure);
    }

    /**
     * Reloads the status only after reconnect() succeeds. Together with handleOnlineState this
     * repeats while the user reads as offline, stopping on a failed or refused reconnect or when
     * the fragment's lifecycle ends the subscription.
     */
    public final void loadOnlineStatusAsync(long memberId) {

        ApiRepository.getInstance().reconnect().observeOn(AndroidSchedulers.mainThread())
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this)))
                .subscribe(
                        result -> {
                            // A null or false result stops the loop without refetching.
                            if (Boolean.TRUE.equals(result)) {
                                retryLoadOnlineStatus(memberId);
                            }
                        },
                        ServiceLocator.getInstance(TransferCallback.class)::onFailure
                );

    }

    /**
     * Position 0 holds the StateBean and position 1 the InfoBean. The subscribers cast by these
     * positions.
     */
    public static Object[] packStateAndInfo(StateBean state, InfoBean info) throws Exception {
        return new Object[]{state, info};
    }

    /**
     * Runs on the executor thread started in initViews. A null module logs nothing, and any
     * exception is printed and swallowed.
     */
    public static void logMediaResourceStatus() {
        try {
            VideoModule videoModule = ServiceLocator.getInstance(VideoModule.class);
            if (videoModule != null) {
                Log.d("TAG",  "音频检查资源是否初始化了: " + videoModule.isAudioInitialized());
                Log.d("TAG",  "视频检查资源是否初始化了: " + videoModule.isVideoInitialized());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Uses the same layout as packStateAndInfo, with state at 0 and info at 1, as
     * handleOnlineState expects.
     */
    public static Object[] packOnlineState(StateBean state, InfoBean info) throws Exception {
        return new Object[]{state, info};
    }

    public static void ignoreResult(Object ___) throws Exception {

    }
    /**
     * Swallows the error from the config fetch in initViews.
     */
    public static void ignoreError(Throwable ___) throws Exception {


    }

    /**
     * This and the static helpers below only forward to the matching instance member of the given
     * fragment.
     */
    public static void setOnlineStatus(MessageFragment messageFragment, int i) {
        messageFragment.applyOnlineStatus(i);
    }

    public static void selectFirstTabClick(MessageFragment messageFragment, View ___) {
        messageFragment.selectFirstTab(___);
    }

    public static void selectSecondTabClick(MessageFragment messageFragment, View ___) {
        messageFragment.selectSecondTab(___);
    }

    public static ViewPager2 getMessagePager(MessageFragment messageFragment) {
        return messageFragment.messagePager;
    }

    public static GestureCallback getPageChangeListener(MessageFragment messageFragment) {
        return messageFragment.pageChangeListener;
    }

    /**
     * The flag is true only for a non-null config whose getMessageStorage is TRUE.
     * notifyDataSetChanged makes the adapter recount its pages. Gender 1 with storage off shows
     * the intimacy title, registers it as tab 1, and gives the clear button the clear icon and
     * ChatPanelClickTwo. Every other case hides the title and uses the user icon with
     * ChatPanelClickThree.
     */
    private void updateIntimacyVisibility(TUser user, ConfigBean config) throws Exception {
        boolean showMessageStorage = config != null && Boolean.TRUE.equals(config.getMessageStorage());
        messageStorageEnabled = showMessageStorage;
        messagePager.getAdapter().notifyDataSetChanged();
        if (!showMessageStorage && user != null && user.getGender() == 1) {
            intimacyTitle.setVisibility(View.VISIBLE);
            tabViews.put(1, intimacyTitle);
            clearMessageButton.setImageResource(R.mipmap.app_clear_notice_message_black);
            clearMessageButton.setOnClickListener(new ChatPanelClickTwo(this));
        } else {
            intimacyTitle.setVisibility(View.GONE);
            clearMessageButton.setImageResource(R.drawable.app_mine_user_icon);
            clearMessageButton.setOnClickListener(new ChatPanelClickThree(this));
        }
    }

    public static boolean isMessageStorageEnabled(MessageFragment messageFragment) {
        return messageFragment.messageStorageEnabled;
    }

    public static ClickActionCallback getTabListener(MessageFragment messageFragment) {
        return messageFragment.tabListener;
    }

    public static void onProfileClick(MessageFragment messageFragment, TUser currentUser, View ___) {
        messageFragment.openUserProfile(currentUser, ___);
    }

    public static void onRealPersonClick(MessageFragment messageFragment, TUser currentUser, View ___) {
        messageFragment.showRealPersonDialog(currentUser, ___);
    }

    public static void onNoticeBarClick(MessageFragment messageFragment, View ___) {
        messageFragment.openNoticeSettingsFromBar(___);
    }

    public static void onNoticeSettingsClick(MessageFragment messageFragment, View ___) {
        messageFragment.openNoticeSettings(___);
    }


    public static void highlightTabPage(MessageFragment messageFragment, int position) {
        messageFragment.highlightTab(position);
    }

    /**
     * Returns without changes if either bean is missing or there are no online entries.
     */
    private void handleOnlineState(long userId, Object[] os) throws Exception {
        StateBean bean = (StateBean) os[0];
        if (bean == null || bean.getOnlines() == null || bean.getOnlines().length == 0) {
            return;
        }
        InfoBean infoBean = (InfoBean) os[1];
        if (infoBean == null) {
            return;
        }

        // When offline, shows the offline dot and text and starts a reconnect. A successful
        // reconnect runs loadOnlineStatusFor again, so the loop continues while the user reads as
        // offline.
        if ( !bean.getOnlines()[0].getOnline()) {
            onlineDot.setBackgroundResource(R.drawable.app_offline_dot);
            onlineText.setText("离线 ");
            loadOnlineStatusAsync(userId);
            return;
        }

        // The first entry is online at this point, so the status is 1 when recommendation is on
        // and 2 otherwise.
        int status = !infoBean.isOppositeSexRecommend() ? 2
                : bean.getOnlines()[0].getOnline() ? 1 : 2;

        applyOnlineStatus(status);
    }

    /**
     * True while initViews' first requests are running.
     */
    public boolean loading;

    public void setLoading(boolean loading) {
        this.loading = loading;
    }
}
