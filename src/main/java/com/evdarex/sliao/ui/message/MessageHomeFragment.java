package com.evdarex.sliao.ui.message;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.lifecycle.Lifecycle;
import androidx.recyclerview.widget.RecyclerView;

import com.lingxinapp.live.R;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider;
import com.evdarex.datacenter.db.entity.TUser;
import com.evdarex.datacenter.http.modules.base.base.common.beans.BannersBean;
import com.evdarex.sliao.ui.home.userTask.UserTaskObtainRewardDialog;
import com.evdarex.sliao.ui.home.userTask.UserTaskObtainRewardSuccessfulDialog;
import com.evdarex.sliao.ui.widget.MsgRmOptPopup;
import com.youth.banner.Banner;
import com.youth.banner.indicator.CircleIndicator;

import collections.CollectionUtils;

import message.VisitorBadgeListener;

import app.notice.ApiClient;
import app.notice.UserManager;
import app.notice.NotifyManager;
import app.notice.ConfigManager;

import app.task.ChatItem;

import app.model.ConversationItem;
import model.NotifyItem;

import app.navigation.ActivityNavigator;

import chat.WorldChatManager;

import app.chat.input.MessageTipDialog;
import app.chat.input.BannerAdapter;

import app.media.PermissionSettings;
import app.media.DensityUtils;
import app.media.LayoutUtil;

import io.reactivex.android.schedulers.AndroidSchedulers;

import app.notification.MessageNotifier;

import io.reactivex.internal.functions.Functions;

import app.locator.ServiceLocator;

import app.im.callbacks.TransferCallback;

import response.ApiResponse;

import text.StringFormatter;

import tip.MessageTipManager;

import io.Opener;

import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Objects;

import com.uber.autodispose.AutoDispose;

import app.events.BannerChangedEvent;
import app.events.NewVisitorNumEvent;
import events.MessageTasksChangedEvent;
import events.SystemNotifyUnreadEvent;

import org.greenrobot.eventbus.ThreadMode;

import pl.droidsonroids.gif.GifDrawable;
import pl.droidsonroids.gif.GifImageView;

import io.reactivex.disposables.Disposable;

import app.base.BaseFragment;

import org.greenrobot.eventbus.Subscribe;
import app.message.MessageFragmentStaticClick;
import app.message.MessageFragmentClickFive;
import app.message.MessageNoticeClick;
import app.message.MessageFragmentClickEight;
import app.message.MessageFragmentItemClickThree;
import app.message.MessageRecallClickListener;
import app.message.MessageFragmentItemClickOne;
import app.message.MessageFragmentItemClickTwo;
import app.message.MessageFragmentItemClickFour;
import app.message.MessageSendClickListener;
import app.message.MessageInteractionNoticeClick;
import app.message.MessageFooterClick;

public class MessageHomeFragment extends BaseFragment implements MessageTipManager.SquareTipListener {
    public ConstraintLayout notificationLayout;
    public TextView notificationOpenText;
    public ConstraintLayout familyLayout;
    public ConstraintLayout squareLayout;
    public TextView squareTipText;
    public ConstraintLayout noticeLayout;
    public TextView noticeContentText;
    public ConstraintLayout visitorLayout;
    public ConstraintLayout greetLayout;
    public ConstraintLayout greetMsgLayout;
    public View noticeDot;
    public TextView chumUnreadText;
    public Disposable unreadDisposable;
    public Banner banner;
    public LinearLayout femaleTaskLayout;
    public LinearLayout taskItemContainer;
    public ImageView taskCloseIcon;
    public View visitorDot;
    public Disposable tasksDisposable;

    public boolean contentInitialized = false;
    public VisitorBadgeListener badgeListener;

    /**
     * Sorts the given list in place and returns the same instance; an empty list is returned
     * untouched.
     */
    public static List<ConversationItem> sortTasks(MessageSource source, List<ConversationItem> tasks) {
        if (tasks.isEmpty()) {
            return tasks;
        }
        try {
            // A failure while sorting is only logged, and the list comes back in whatever order
            // sorting left it.
            Collections.sort(tasks, sortComparator);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return tasks;
    }

    // Prioritized conversations first, then by top time (newest first), then by sort name.
    public static Comparator<ConversationItem> sortComparator = new Comparator<ConversationItem>() {
        @Override
        public int compare(ConversationItem o1, ConversationItem o2) {
            // Any priority of 1 or more counts the same, so priorities 1 and 5 tie here and fall
            // through to top time; only 0 and negative values sort after them.
            int p1 = o1.getPriority() >= 1 ? 1 : 0;
            int p2 = o2.getPriority() >= 1 ? 1 : 0;
            if (p1 == p2) {
                // Objects.equals treats two null top times as equal, so items with no top time are
                // ordered only by sort name.
                if (Objects.equals(o2.getTopTime(), o1.getTopTime())) {
                    return o1.getSortName().compareTo(o2.getSortName());
                } else {
                    // A null top time sorts after any non-null one within the same priority group.
                    if (o1.getTopTime() == null) {
                        return 1;
                    }
                    if (o2.getTopTime() == null) {
                        return -1;
                    }
                    // Never returns 0 here, since equal top times were handled above; e.g. 200
                    // sorts before 100.
                    return o1.getTopTime() < o2.getTopTime() ? 1 : -1;
                }
            } else {
                return p1 < p2 ? 1 : -1;
            }
        }
    };

    public static MessageHomeFragment newInstance(VisitorBadgeListener badgeListener) {
        MessageHomeFragment fragment = new MessageHomeFragment();
        fragment.setBadgeListener(badgeListener);
        return fragment;
    }

    @SuppressLint("ClickableViewAccessibility")
    public final void initViews() {
        setImmersiveStatusBar(true);
        notificationLayout = findView(R.id.cl_notification);
        notificationOpenText = notificationLayout.findViewById(R.id.tv_notification_open);
        femaleTaskLayout = findView(R.id.ll_female_user_task);
        taskItemContainer = findView(R.id.ll_item_task);
        taskCloseIcon = findView(R.id.iv_user_task_close);
        SmartRefreshLayout smartRefreshLayout = findView(R.id.srl_refresh);
        RecyclerView recyclerView = smartRefreshLayout.findViewById(R.id.rv_conversation);

        notificationOpenText.setOnClickListener(new MessageFragmentStaticClick());

        View headerView = View.inflate(getContext(), R.layout.app_item_header_message_converstaion, null);
        headerView.setVisibility(View.GONE);
        familyLayout = headerView.findViewById(R.id.cl_family);
        squareLayout = headerView.findViewById(R.id.cl_square);
        banner = headerView.findViewById(R.id.video_view_banner);
        // banner must already be assigned above, because bindBanners writes to it when the result
        // arrives.
        loadBanners();
        squareTipText = squareLayout.findViewById(R.id.tv_square_tip);
        noticeLayout = headerView.findViewById(R.id.cl_notice);
        noticeContentText = headerView.findViewById(R.id.tv_notice_content);
        noticeDot = noticeLayout.findViewById(R.id.vw_notice_pot);
        chumUnreadText = noticeLayout.findViewById(R.id.chum_unread);
        visitorLayout = headerView.findViewById(R.id.cl_visitor);
        visitorDot = visitorLayout.findViewById(R.id.vw_visitor_pot);
        greetLayout = headerView.findViewById(R.id.cl_greet);
        greetMsgLayout = headerView.findViewById(R.id.cl_greet_msg);
        TUser currentUser = UserManager.getInstance().getCurrentUser();

        // On refresh, the callback reloads the notice text and the task list along with the
        // conversations.
        new MessageSource(getActivity(), this, smartRefreshLayout, recyclerView, 3, source -> {
            refreshTaskState(source);
        }, MessageHomeFragment::sortTasks)
                .start()
                .setHeaderView(headerView);

        // The greet entry is shown only for a logged-in user with gender 0; greetMsgLayout stays
        // hidden in both branches.
        if (currentUser == null || currentUser.getGender() != 0){
            greetLayout.setVisibility(View.GONE);
            greetMsgLayout.setVisibility(View.GONE);
            greetMsgLayout.setOnClickListener(new MessageFragmentClickFive(this));
        }else {
            greetLayout.setVisibility(View.VISIBLE);
            greetMsgLayout.setVisibility(View.GONE);
        }

        noticeLayout.setOnClickListener(new MessageNoticeClick(this));
        familyLayout.setOnClickListener(this::onOpenProfile);
        squareLayout.setOnClickListener(this::onGreetClick);
        visitorLayout.setOnClickListener(new MessageFragmentClickEight(this));
        greetLayout.setOnClickListener(this::onOpenMatch);
        headerView.findViewById(R.id.cl_interaction).setOnClickListener(new MessageInteractionNoticeClick(this));
        findView(R.id.cl_message_footer).setOnClickListener(new MessageFooterClick(this));
        findView(R.id.iv_clear_message).setOnClickListener(this::showMoreMenu);
        taskCloseIcon.setOnClickListener(this::onHideTaskClick);

        // Views are seeded from cached values before the listener and observers are registered, so
        // they show current state before the first update arrives.
        updateSquareTipText(MessageTipManager.getInstance().getSquareTip());
        loadUnreadCount();
        updateNoticeDot(NotifyManager.getInstance().getNotifyCount());
        updateVisitorBadge(ApiClient.getInstance().getVisitorNum());
        updateTaskList(ApiClient.getInstance().getTaskList());

        // Undone in onDestroyView so the managers stop calling into this fragment's views.
        MessageTipManager.getInstance().setListener(this);
        NotifyManager.getInstance().getObservers().addObserver(this);
        ApiClient.getInstance().getObservers().addObserver(this);
    }

    public final void loadBanners() {
        ConfigManager.getInstance()
                .getBanners(3)
                .observeOn(AndroidSchedulers.mainThread())
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                .subscribe(this::bindBanners, ServiceLocator.getInstance(TransferCallback.class)::onFailure);
    }

    /**
     * A null or empty banner array hides the banner. Each call installs a new adapter, so a reload
     * replaces the old data.
     */
    private void bindBanners(BannersBean result) throws Exception {
        BannersBean.BannerBean[] banners = result.getBanners();
        if (banners != null && banners.length > 0) {
            banner.setVisibility(View.VISIBLE);
            // Arrays.asList gives a fixed-size list backed by the array.
            List<BannersBean.BannerBean> data = Arrays.asList(banners);
            banner.setAdapter(new BannerAdapter(data))
                    .addBannerLifecycleObserver(this)//添加生命周期观察者
                    .setIntercept(false)
                    .setIndicatorWidth(DensityUtils.dpToPxApp(4), DensityUtils.dpToPxApp(4))
                    .setBannerRound(30)
                    .setIndicator(new CircleIndicator(getContext()));
            banner.setOnBannerListener(new BannerAdapter.BannerClickListener(requireActivity()));
        } else {
            banner.setVisibility(View.GONE);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clears the listener and removes observers registered in initViews.
        MessageTipManager.getInstance().setListener(null);
        NotifyManager.getInstance().getObservers().removeObserver(this);
        ApiClient.getInstance().getObservers().removeObserver(this);

    }

    @Override
    public int getLayoutId() {
        return R.layout.app_fragment_item_message;
    }

    @Override
    public View getStatusBarView() {
        return findView(R.id.vw_status);
    }

    @Override
    public void updateSquareTip(CharSequence tip) {
        updateSquareTipText(tip);
    }

    @Override
    public void onResume() {
        // Views are looked up and listeners registered on the first resume only; the flag keeps
        // initViews from running twice for one fragment instance.
        if (!contentInitialized) {
            contentInitialized = true;
            initViews();
        }
        super.onResume();
        // Rechecked on every resume because notification permission can change in system settings
        // while the fragment is in the background.
        notificationLayout.setVisibility(MessageNotifier.getInstance().isAvailable() ? View.GONE : View.VISIBLE);
        if (ApiClient.getInstance().shouldShowMessageTip()) {
            showMessageTip();
        }
        loadTasks();
    }

    public void setBadgeListener(VisitorBadgeListener badgeListener) {
        this.badgeListener = badgeListener;
    }

    public final void showMessageTip() {
        // The tag check keeps repeated resumes from stacking several tip dialogs.
        if (getFragmentManager().findFragmentByTag("message_tip") == null) {
            MessageTipDialog.newInstance().show(getFragmentManager(), "message_tip");
        }
    }

    public final void showTaskRewardDialog(ChatItem task, View view) {
        // The second argument is true only for task id 0.
        UserTaskObtainRewardDialog dialog = new UserTaskObtainRewardDialog(requireActivity(), task.getTaskId() == 0, task.getRewardName(), task.getRewardNum(), task.getRewardId());
        dialog.setListener((UserTaskObtainRewardDialog dialog1, int rewardType, double rewardNum) -> onRewardObtained(task, view, dialog1, rewardType, rewardNum));
        dialog.show();
    }

    public final void showRewardSuccessDialog(Activity activity, int rewardType, double rewardNum) {
        new UserTaskObtainRewardSuccessfulDialog(activity, rewardType, rewardNum).show();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onBannerChangedEvent(BannerChangedEvent event) {
        loadBanners();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMoLiaoMessageTasksChangedEvent(MessageTasksChangedEvent event) {
        updateTaskList(event.getTasks());
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onNewVisitorNumChanged(NewVisitorNumEvent event) {
        updateVisitorBadge(event.getNum());
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSystemNotifyUnreadNumChanged(SystemNotifyUnreadEvent event) {
        loadUnreadCount();
        updateNoticeDot(event.getUnreadNum());
    }


    /**
     * Sets status 2 and rebinds the same tile, so it shows as claimed without reloading the task
     * list.
     */
    private void onRewardObtained(ChatItem item, View view, UserTaskObtainRewardDialog dialog, int rewardType, double rewardNum) {
        item.setStatus(2);
        bindTaskItem(view, item);
        dialog.dismiss();
        showRewardSuccessDialog(requireActivity(), rewardType, rewardNum);
    }

    /**
     * Zero or a negative count hides both the local dot and the external badge.
     */
    public final void updateVisitorBadge(int unreadNum) {
        visitorDot.setVisibility(unreadNum > 0 ? View.VISIBLE : View.GONE);
        if (badgeListener != null) {
            if (unreadNum > 0) {
                badgeListener.showBadge();
            } else {
                badgeListener.hideBadge();
            }
        }
    }

    private void clearNoticeDisposable() throws Exception {
        unreadDisposable = null;
    }

    public final void loadUnreadCount() {
        if (unreadDisposable != null) {
            unreadDisposable = null;
        }
        unreadDisposable = NotifyManager.getInstance()
                .getNotifyPage()
                .observeOn(AndroidSchedulers.mainThread())
                .doFinally(this::clearNoticeDisposable)
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this)))
                .subscribe(this::showNoticeContent, ServiceLocator.getInstance(TransferCallback.class)::onFailure);
    }

    public final void updateSquareTipText(CharSequence tip) {
        if (tip == null) {
            squareTipText.setVisibility(View.GONE);
        } else {
            squareTipText.setVisibility(View.VISIBLE);
            squareTipText.setText(tip);
        }
    }

    public final void updateNoticeDot(int noticeCount) {
        noticeDot.setVisibility(noticeCount > 0 ? View.VISIBLE : View.GONE);
    }

    /**
     * On success the notice text comes from the item's url; otherwise a fixed fallback string is
     * shown.
     */
    private void showNoticeContent(ApiResponse<NotifyItem> response) throws Exception {
        if (response.isSuccess()) {
            NotifyItem info = response.getData();
            CharSequence sequence = Opener.open(info.getText()).toCharSequence();
            noticeContentText.setText(sequence);
        } else {
            noticeContentText.setText(R.string.app_message_notice_content2);
        }
    }

    /**
     * Status 0 shows the reward amount, 1 shows the claimable state with the animated red packet,
     * 2 marks a claimed reward. Called both for new tiles and to rebind an existing tile in place.
     */
    public final void bindTaskItem(View view, ChatItem task) {
        ImageView ivTaskBg = view.findViewById(R.id.iv_task_bg);
        TextView tvRewardNum = view.findViewById(R.id.tv_reward_num);
        GifImageView ivRedPacket = view.findViewById(R.id.iv_red_packet);
        ImageView ivIsFinish = view.findViewById(R.id.iv_is_finish);
        ImageView ivTxt = view.findViewById(R.id.iv_txt);
        int status = task.getStatus();
        switch (status) {
            case 0: {
                ivTaskBg.setImageResource(R.mipmap.app_message_item_female_user_task_bg2);
                ivRedPacket.setImageResource(R.mipmap.app_message_item_female_user_task_red_packet_icon);
                ivIsFinish.setVisibility(View.GONE);
                tvRewardNum.setBackgroundResource(R.mipmap.app_message_item_female_user_task_price_bg);
                tvRewardNum.setTextColor(Color.parseColor("#FF4124"));

                // Type 0 passes the amount as is; types 1 and 2 are cast to long, so 12.9 shows as
                // 12. Any other type leaves the text as the layout sets it.
                switch (task.getRewardType()) {
                    case 0: {
                        tvRewardNum.setText(StringFormatter.format(getString(R.string.app_message_item_task_rmb), task.getRewardAmount()));
                    }
                    break;
                    case 1: {
                        tvRewardNum.setText(StringFormatter.format(getString(R.string.app_message_item_task_diamond), (long) task.getRewardAmount()));
                    }
                    break;
                    case 2: {
                        tvRewardNum.setText(StringFormatter.format(getString(R.string.app_message_item_task_liao), (long) task.getRewardAmount()));
                    }
                    break;
                }

            }
            break;
            case 1: {
                ivTaskBg.setImageResource(R.mipmap.app_message_item_female_user_task_bg);
                ivRedPacket.setImageResource(R.drawable.app_message_item_female_user_task_red_packet_icon);
                ivIsFinish.setVisibility(View.GONE);
                tvRewardNum.setText(getString(R.string.app_room_user_task__ok));
                tvRewardNum.setTextColor(Color.WHITE);
                tvRewardNum.setPadding(DensityUtils.dpToPxApp(4), DensityUtils.dpToPxApp(1.5f), 0, 0);
                tvRewardNum.setBackgroundResource(R.mipmap.app_message_item_female_user_task_price_bg2);
                Drawable drawable = ivRedPacket.getDrawable();
                // Only a GifDrawable can be animated; any other drawable is shown static.
                if (drawable instanceof GifDrawable) {
                    GifDrawable gifDrawable = (GifDrawable) drawable;
                    gifDrawable.start();
                }
            }
            break;

            case 2: {
                ivTaskBg.setImageResource(R.mipmap.app_message_item_female_user_task_bg);
                ivRedPacket.setImageResource(R.mipmap.app_message_item_female_user_task_red_packet_icon2);
                ivIsFinish.setVisibility(View.VISIBLE);
                tvRewardNum.setTextColor(Color.WHITE);
                tvRewardNum.setBackgroundResource(R.mipmap.app_message_item_female_user_task_price_bg);
                tvRewardNum.setTextColor(Color.parseColor("#8A6C07"));
                tvRewardNum.setText(getString(R.string.app_room_dialog_anchor_to_get_ok));
            }
            break;


        }
        // The task id picks the caption image and click handler; ids not listed get no listener
        // and keep the caption from the layout. For id 0 the image suffixes are the reverse of the
        // other cases (2 when claimed, 1 otherwise).
        switch (task.getTaskId()) {
            case 19:
                ivTxt.setImageResource(status == 2 ? R.mipmap.app_message_item_female_user_task_base_info1 : R.mipmap.app_message_item_female_user_task_base_info2);
                view.setOnClickListener(new MessageFragmentItemClickThree(this, task, view));
                break;
            case 30:
                ivTxt.setImageResource(status == 2 ? R.mipmap.app_message_item_female_user_task_upload_avatar1 : R.mipmap.app_message_item_female_user_task_upload_avatar2);
                view.setOnClickListener(new MessageRecallClickListener(this, task, view));
                break;
            case 27:
                ivTxt.setImageResource(status == 2 ? R.mipmap.app_message_item_female_user_task_real_person1 : R.mipmap.app_message_item_female_user_task_real_person2);
                view.setOnClickListener(new MessageFragmentItemClickOne(this, task, view));
                break;
            case 17:
                ivTxt.setImageResource(status == 2 ? R.mipmap.app_message_item_female_user_task_photo1 : R.mipmap.app_message_item_female_user_task_photo2);
                view.setOnClickListener(new MessageFragmentItemClickTwo(this, task, view));
                break;
            case 16:
                ivTxt.setImageResource(status == 2 ? R.mipmap.app_message_item_female_user_task_record_voice1 : R.mipmap.app_message_item_female_user_task_record_voice2);
                view.setOnClickListener(new MessageFragmentItemClickFour(this, task, view));
                break;
            case 0:
                ivTxt.setImageResource(status == 2 ? R.mipmap.app_message_item_female_user_task_register_txt2 : R.mipmap.app_message_item_female_user_task_register_txt1);
                view.setOnClickListener(new MessageSendClickListener(this, task, view));
                break;
        }
    }

    public final View createTaskView(ChatItem task) {
        View view = View.inflate(requireContext(), R.layout.app_item_message_female_user_task, null);
        // Every tile is a fixed 54 dp wide.
        view.setLayoutParams(new ViewGroup.LayoutParams(DensityUtils.dpToPxApp(54), ViewGroup.LayoutParams.WRAP_CONTENT));
        bindTaskItem(view, task);
        return view;
    }

    public final void updateTaskList(List<ChatItem> tasks) {
        // An empty list hides the task row and drops the notification bar's top margin to 0.
        // Otherwise old tiles are removed before new ones are added, so tiles are never
        // duplicated.
        if (tasks.isEmpty()) {
            femaleTaskLayout.setVisibility(View.GONE);
            LayoutUtil.setTopMargin(notificationLayout, 0);
        } else {
            taskItemContainer.removeAllViews();
            for (ChatItem task : tasks) {
                View taskView = createTaskView(task);
                taskItemContainer.addView(taskView);
            }
            femaleTaskLayout.setVisibility(View.VISIBLE);
            LayoutUtil.setTopMargin(notificationLayout, 7);
        }
    }



    /**
     * Status 0 opens the screen where the task is done, 1 opens the reward dialog, and 2 or any
     * other status does nothing.
     */
    private void onCallTaskClick(ChatItem task, View view, View loading){
        int status = task.getStatus();
        switch (status) {
            case 0: {
                ActivityNavigator.getInstance().openEditInformation(requireActivity());
            }
            break;
            case 1: {
                showTaskRewardDialog(task, view);
            }
            break;
        }
    }

    private void onInviteTaskClick(ChatItem task, View view, View loading){
        int status = task.getStatus();
        switch (status) {
            case 0: {
                ActivityNavigator.getInstance().openMyBindCodeList(requireActivity());
            }
            break;
            case 1: {
                showTaskRewardDialog(task, view);
            }
            break;
        }
    }

    private void onRechargeTaskClick(ChatItem task, View view, View loading){
        int status = task.getStatus();
        switch (status) {
            case 0: {
                ActivityNavigator.getInstance().openEditInformation(requireActivity());
            }
            break;
            case 1: {
                showTaskRewardDialog(task, view);
            }
            break;
        }
    }

    private void onGiftTaskClick(ChatItem task, View view, View loading){
        int status = task.getStatus();
        switch (status) {
            case 0: {
                // With no current user nothing is opened.
                TUser currentUser = UserManager.getInstance().getCurrentUser();
                if (currentUser != null){
                    ActivityNavigator.getInstance().openUserAutoDispose(requireActivity(), currentUser.getUserId());
                }
            }
            break;
            case 1: {
                showTaskRewardDialog(task, view);
            }
            break;
        }
    }

    /**
     * Only status 1 reacts; this task has no screen to open for status 0.
     */
    private void onTaskRewardClick(ChatItem task, View view, View loading){
        int status = task.getStatus();
        if (status == 1) {
            showTaskRewardDialog(task, view);
        }
    }

    private void onGreetTaskClick(ChatItem task, View view, View loading){
        int status = task.getStatus();
        switch (status) {
            case 0: {
                ActivityNavigator.getInstance().openVoiceIdentify(requireActivity());
            }
            break;
            case 1: {
                showTaskRewardDialog(task, view);
            }
            break;
        }
    }

    public final void loadTasks() {
        Disposable disposable = tasksDisposable;
        if (disposable != null) {
            // Disposes the previous fetch first, so at most one task request is in flight;
            // doFinally then clears the field when the stream ends.
            disposable.dispose();
        }
        tasksDisposable = ApiClient
                .getInstance()
                .fetchTaskList()
                .observeOn(AndroidSchedulers.mainThread())
                .doFinally(this::clearTasksDisposable)
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this)))
                .subscribe(Functions.emptyConsumer(), ServiceLocator.getInstance(TransferCallback.class)::onFailure);
    }

    private void clearTasksDisposable() throws Exception{
        tasksDisposable = null;
    }

    /**
     * Opens system notification settings; the view argument is not used.
     */
    public static void dismissMessageTip(View view) {
        PermissionSettings.openNotificationSettings();
    }

    private void onHideTaskClick(View view){
        // The row is hidden locally right away, without waiting for any result.
        ApiClient.getInstance().hideUserTask();
        femaleTaskLayout.setVisibility(View.GONE);
    }

    private void onOpenFeed(View view) {
        ActivityNavigator.getInstance().openMessageHelp(requireActivity());
    }

    private void refreshTaskState(MessageSource source) {
        loadUnreadCount();
        loadTasks();
    }

    private void onOpenSettings(View view) {
        ActivityNavigator.getInstance().openMessageNotice(getActivity());
    }

    private void onOpenProfile(View view) {
        ActivityNavigator.getInstance().openHomeFamily(requireActivity());
    }

    private void onOpenMatch(View view) {
        ActivityNavigator.getInstance().openVideoMatch(requireActivity());
    }

    private void sendGreeting(String roomId) throws Exception {
        ActivityNavigator.getInstance().openSquareChat(requireActivity(), roomId);
    }

    private void onGreetClick(View view) {
        // The room id is fetched first, and the square chat opens only once it arrives; this is
        // disposed at ON_DESTROY.
        WorldChatManager
                .getInstance()
                .fetchRoomId()
                .observeOn(AndroidSchedulers.mainThread())
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                .subscribe(this::sendGreeting, ServiceLocator.getInstance(TransferCallback.class)::onFailure);
    }

    private void onSendGreetClick(View view) {
        // Navigation happens first; the request runs after it, and its result is ignored except
        // for failures.
        ActivityNavigator.getInstance().openGreetConversations(requireActivity());
        ApiClient.getInstance().sendGreetRequest()
                .observeOn(AndroidSchedulers.mainThread())
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                .subscribe(Functions.emptyConsumer(), ServiceLocator.getInstance(TransferCallback.class)::onFailure);

    }

    public void showMoreMenu(View v) {
        // 创建弹窗实例
        if (v == null) return;
        final MsgRmOptPopup optPopup = new MsgRmOptPopup(v.getContext());
        optPopup.setOptionListener(new MsgRmOptPopup.OptionListener() {
            @Override
            public void onDeleteConversations() {
                // Scoped to the activity's lifecycle rather than the fragment's, so the request is
                // tied to the activity and not to the fragment's view.
                MessageTipManager.getInstance()
                .fetchSquareTip()
                .observeOn(AndroidSchedulers.mainThread())
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(requireActivity())))
                .subscribe(Functions.emptyConsumer(), ServiceLocator.getInstance(TransferCallback.class)::onFailure);

                // 获取所有会话
                List<ConversationItem> conversations = ApiClient.getInstance().getConversations();
                if (!CollectionUtils.isEmpty(conversations)) {
                    for (ConversationItem conversationItem : conversations) {
                        // Entries with no user info or user are skipped. One delete request is
                        // sent per conversation, and each failure is reported separately.
                        if (conversationItem != null && conversationItem.getUserInfo() != null && conversationItem.getUserInfo().getUser() != null) {
                            ApiClient.getInstance().deleteConversation(conversationItem.getUserInfo().getUser().getUserId())
                                    .observeOn(AndroidSchedulers.mainThread())
                                    .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(requireActivity(), Lifecycle.Event.ON_DESTROY)))
                                    .subscribe(Functions.emptyConsumer(), ServiceLocator.getInstance(TransferCallback.class)::onFailure);
                        }
                    }
                }
                optPopup.dismiss();
            }

            @Override
            public void onClearAll() {
                ApiClient.getInstance().clearAllConversations();
                optPopup.dismiss();
            }

            @Override
            public void onCancel() {
                optPopup.dismiss();
            }
        });

        int[] location = new int[2];
        v.getLocationInWindow(location);
        int x = location[0];
        // getLocationInWindow returns pixels, so this 20 offset is in raw pixels, not dp.
        int y = location[1] + 20; // 在View下方显示，可以调整偏移量

        optPopup.showAt(x, y);
    }

    // Static entry points of the throttled click classes (one per action).

    public static void bindFeedTaskClick(MessageHomeFragment fragment, View view) {
        fragment.onOpenFeed(view);
    }

    public static void bindSettingsClick(MessageHomeFragment fragment, View view) {
        fragment.onOpenSettings(view);
    }

    public static void bindGreetSendClick(MessageHomeFragment fragment, View view) {
        fragment.onSendGreetClick(view);
    }

    // Static entry points of the app.message throttled click classes.

    /** Task rows (bindTaskItem): the stored row view, then the clicked view. */
    public static void bindCallTaskClick(MessageHomeFragment fragment, ChatItem task, View view, View clicked) {
        fragment.onCallTaskClick(task, view, clicked);
    }

    public static void bindRechargeTaskClick(MessageHomeFragment fragment, ChatItem task, View view, View clicked) {
        fragment.onRechargeTaskClick(task, view, clicked);
    }

    public static void bindInviteTaskClick(MessageHomeFragment fragment, ChatItem task, View view, View clicked) {
        fragment.onInviteTaskClick(task, view, clicked);
    }

    public static void bindGiftTaskClick(MessageHomeFragment fragment, ChatItem task, View view, View clicked) {
        fragment.onGiftTaskClick(task, view, clicked);
    }

    public static void bindGreetTaskClick(MessageHomeFragment fragment, ChatItem task, View view, View clicked) {
        fragment.onGreetTaskClick(task, view, clicked);
    }

    public static void bindRewardTaskClick(MessageHomeFragment fragment, ChatItem task, View view, View clicked) {
        fragment.onTaskRewardClick(task, view, clicked);
    }

    /** The notice row of the header. */
    public static void onNoticeClick(MessageHomeFragment fragment, View view) {
        fragment.onOpenSettings(view);
    }

    /** The interaction-notice row of the header: likes and comments on my dynamics. */
    public static void onInteractionNoticeClick(MessageHomeFragment fragment, View view) {
        ActivityNavigator.getInstance().openMessageInteraction(fragment.requireActivity());
    }

    /** The footer below the conversations: help and customer service. */
    public static void onFooterClick(MessageHomeFragment fragment, View view) {
        fragment.onOpenFeed(view);
    }

    /** The notification tip's open button; needs no fragment. */
    public static void bindDismissClick(View view) {
        dismissMessageTip(view);
    }

    /** Raw-list form of sortTasks for app.message.MessageSourceListenerImpl. */
    @SuppressWarnings("unchecked")
    public static List sortTaskList(MessageSource source, List tasks) {
        return sortTasks(source, (List<ConversationItem>) tasks);
    }
}
