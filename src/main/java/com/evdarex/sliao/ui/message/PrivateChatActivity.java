/*
 * Runs the one-to-one chat screen for the user whose id arrives under EXTRA_CHAT_USER_ID.
 * initBeforeView reads that id and starts a coupon lookup. setWindowBackground then binds the
 * views, registers listeners and event buses, and starts the background loads. Those loads are
 * banner config, SMS-notice config, blacklist, cached peer, and a seven-request zip. Their
 * callbacks fill shared fields such as chatUserType, intimacyThreshold, currentIntimacy, priceBean
 * and hasCoupon, which the call, input-bar and banner code read back. Voice and video requests
 * pass through loadChatSettingThenAct, which shows a price wheel or starts an unpriced call
 * directly; onBeforeDestroy undoes the registrations.
 */
package com.evdarex.sliao.ui.message;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.util.Pair;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.Lifecycle;

import app.base.ui.BaseActivity;

import roombox.TreasureBoxCreatedDialog;
import roombox.TreasureBoxNoticeDialog;
import roombox.TreasureBoxRecordDialog;

import cache.BlacklistCache;

import app.notification.CallRequestManager;

import app.chat.message.TextUtil;
import app.chat.message.MessageProviders;
import app.chat.message.UserCardProvider;
import app.chat.message.GiftReceivedProvider;
import app.chat.message.SystemMessageProvider;
import conversation.ChatMessageManager;

import com.lingxinapp.live.R;
import com.tencent.qcloud.tim.uikit.modules.chat.ChatLayout;
import com.tencent.qcloud.tim.uikit.modules.chat.layout.input.InputLayout;
import com.tencent.qcloud.tim.uikit.modules.chat.layout.message.MessageLayout;
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider;
import com.evdarex.datacenter.db.entity.TUser;
import com.evdarex.datacenter.http.modules.base.base.common.beans.SmsTzBean;
import com.evdarex.datacenter.http.modules.base.user.friend.beans.InFriendBlacklists;
import com.evdarex.datacenter.http.modules.business.moliao.hall.common.beans.ConfigBean;
import com.evdarex.datacenter.http.modules.business.moliao.im.call.beans.IntimacyBean;
import com.evdarex.datacenter.http.modules.business.moliao.im.call.beans.PriceBean;
import com.evdarex.datacenter.http.modules.business.moliao.im.setting.beans.ResetPriceConfigBean;
import com.evdarex.datacenter.http.modules.business.moliao.user.account.beans.CouponInfo;
import com.evdarex.datacenter.http.modules.business.moliao.user.account.beans.MyChatPrice;
import com.evdarex.datacenter.http.modules.business.moliao.user.baseinfo.beans.TypeBean;
import com.evdarex.datacenter.http.modules.business.moliao.user.common.beans.BanStateBean;
import com.evdarex.datacenter.http.modules.business.moliao.user.wechat.beans.HaveBean;
import com.evdarex.datacenter.http.modules.business.moliao.user.wechat.beans.ViewBean;
import com.evdarex.datacenter.proxy.beans.SelfInfo;
import com.evdarex.sliao.ui.message.widget.HeartTitleHelper;
import com.evdarex.sliao.ui.mine.widget.WechatCertifyDialog;
import com.evdarex.sliao.ui.room.games.box.RoomBoxDialogFragment;
import com.evdarex.sliao.ui.user.CustomGPreviewActivity;
import com.evdarex.sliao.ui.widget.CommonWhiteDialog;
import com.evdarex.sliao.ui.widget.RoomGiftDialog2;
import com.evdarex.sliao.ui.widget.announcement.ChatAnnouncementView;
import com.evdarex.sliao.util.CallDialogHelper;
import com.evdarex.sliao.util.DurationFormatter;
import com.evdarex.sliao.util.HeaderFollowClickListener;
import com.youth.banner.Banner;
import com.youth.banner.adapter.BannerImageAdapter;
import com.youth.banner.holder.BannerImageHolder;
import com.youth.banner.indicator.CircleIndicator;

import common.Logger;
import text.StringFormatter;

import app.notice.ApiClient;
import app.notice.ApiRepository;
import app.notice.ConfigManager;
import data.GiftApi;
import app.notice.UserManager;
import data.VerifyManager;

import app.chat.input.CallEligibility;
import app.chat.input.CallTypeDialog;
import app.chat.input.GiftDetailDialog;
import app.chat.input.GiftInputButton;
import app.chat.input.GiftNumInputDialog;
import app.chat.input.ImageButtonFactory;
import app.chat.input.UserOftenWordDialog;
import app.chat.input.WechatInputButton;

import com.uber.autodispose.AutoDispose;

import events.ChatTaskEvent;
import event.UserInfoCacheEvent;

import follow.FollowRegistry;

import friend.FriendApi;

import io.reactivex.internal.functions.Functions;

import album.AlbumPreviewInfo;

import app.model2.GameEntry;
import app.model2.UserAssetInfo;
import app.model2.RoomNotice;

import app.common.IdUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;
import java.util.stream.Collectors;

import json.JsonUtils;

import app.locator.ServiceLocator;

import app.message.FamilyChatItem;
import message.ChatMessageBuilder;

import messages.MessageListAdapter;

import model.ChatPriceConfig;
import app.model.ConversationItem;
import app.model.GiftItem;

import app.navigation.ActivityNavigator;

import org.greenrobot.eventbus.ThreadMode;

import app.ui.CustomImagePhotoFragment;

import picker.PricePickerItem;

import preview.PreviewStyle;

import relation.UserRelation;

import io.reactivex.Single;

import io.reactivex.android.schedulers.AndroidSchedulers;

import app.im.callbacks.Startable;
import app.im.callbacks.TransferCallback;

import com.tencent.qcloud.tim.uikit.modules.chat.base.ChatInfo;

import state.ChatSession;

import org.greenrobot.eventbus.Subscribe;

import app.navigation.ActivityNavigator;

import task.TaskInfo;

import app.util.ListUtils;
import statusbar.StatusBarHelper;
import app.util.ImageConfig;

import wheel.WheelPickerBuilder;

import wheelview.WheelPicker;

import app.media.LayoutUtil;
import app.media.ClickThrottleListener;
import app.media.DensityUtils;
import app.media.ImageLoader;
import app.message.PrivateChatNamedClick;
import app.message.PrivateChatReportClick;

/**
 * The activity is the listener for every dialog it opens (gift panel, gift count, box panels, call
 * type, quick words) and for the chat list and input layout. Each dialog reports back here, and
 * many of these overrides are empty or only forward to ActivityNavigator.
 */
public class PrivateChatActivity extends BaseActivity implements RoomGiftDialog2.RoomGiftDialogListener,
        GiftNumInputDialog.GiftNumInputDialogListener, RoomBoxDialogFragment.RoomBoxDialogListener,
        TreasureBoxCreatedDialog.RoomBoxDialogListener, TextUtil.ChatInputListener, MessageListAdapter.ChatListener,
        CallTypeDialog.CallTypeDialogListener, UserOftenWordDialog.UserOftenWordDialogListener, InputLayout.d_2 {

    /**
     * Both keys carry the class name as a prefix. onSaveInstanceState writes the same keys, so
     * initBeforeView reads a saved bundle and an intent bundle the same way.
     */
    public static final String EXTRA_CHAT_USER_ID = PrivateChatActivity.class.getName() + ".chat_user_id";
    public static final String EXTRA_IS_SHOW_SEND_GIFT = PrivateChatActivity.class.getName() + ".is_show_send_gift";

    protected ChatLayout chatLayout;
    private ConstraintLayout clTask;
    private ConstraintLayout clTousu;
    private TextView tvTaskName;
    private TextView tvReward;
    private Button btnConfirm;
    private ImageView ivCloseTask;
    private ImageView ivMessageBg;
    private Banner<GameEntry, BannerImageAdapter<GameEntry>> gameBanner;
    private CircleIndicator circleIndicator;
    private ImageButton nextMsgButton;
    private ImageButton smsTzButton;

    protected long chatUserId;
    /**
     * Null until loadChatInfo answers. startVideoCall, startVoiceCall and both call-price click
     * handlers return early while it is null, and only the values 0 and 1 reach a call path.
     */
    private Integer chatUserType;
    protected TUser chatUser;
    private HeaderFollowClickListener userInfoHelper;
    /**
     * Starts at 3 and is replaced by the server value in onChatInfoLoaded. Calls need
     * currentIntimacy at or above it: with 3, a current value of 2.9 is refused and 3.0 is
     * allowed.
     */
    private Double intimacyThreshold = 3d;
    private double currentIntimacy = 0d;// 当前亲密度
    private LinearLayout llToVideo;
    private ImageView ivCloseVideo;
    private TextView tvVideoContext;
    /**
     * Cleared by onToVideoClick and set from the first zip result in onChatInfoLoaded.
     * refreshVideoCallEntry keeps the video banner hidden while it is false.
     */
    private boolean videoEnabled = true; // 是否可以显示视频
    /**
     * Collects the peer, the WeChat flags and the relation threshold. Its getInputMode result is
     * what refreshInputLayout is called with once the peer or the chat info arrives.
     */
    private final CallEligibility chatStatusHelper = new CallEligibility();
    private boolean showSendGift;
    /**
     * Set false when the complaint bar closes, either by the close button or by the five-second
     * timer.
     */
    private boolean pollingActive = true;
    /**
     * Null until loadSettingsThen delivers the config. The sms_tz button fetches it on demand
     * before calling showSmsTzDialog, which reads it without a null check.
     */
    private SmsTzBean smsTzBean = null;
    /**
     * Loaded only for a gender-1 viewer with a gender-0 peer (checkVideoTipForMale). While it is
     * null, showCommonListSelection passes -1 for both prices.
     */
    private PriceBean priceBean;
    /**
     * Handle of the five-second task scheduled in setupTaskView. The close button and the timeout
     * cancel it without interrupting; onBeforeDestroy cancels it with interrupt.
     */
    private ScheduledFuture<?> pollingFuture = null;

    private CommonWhiteDialog commonDialog;
    /**
     * applyInputModeInternal compares against this to skip rebuilding the same mode unless forced.
     */
    private int inputMode = -1; // -1: no input mode applied yet
    private Boolean hasCoupon = null; // null表示未加载，true表示有抵扣券，false表示没有
    /**
     * Rows currently backing the wheels, rebuilt by refreshPricePicker. The selection handlers
     * index them with the wheel position, so they must hold the same items in the same order as
     * the picker.
     */
    private List<ChatPriceConfig.PriceItem> videoPriceList = new ArrayList<>();
    private List<ChatPriceConfig.PriceItem> voicePriceList = new ArrayList<>();
    private String voicePriceText = null;
    private String videoPriceText = null;
    /**
     * Null until applyPriceSetting runs. loadChatSetting treats null like false and goes straight
     * to an unpriced call.
     */
    private Boolean priceEnabled = null;
    private Long lastCallPrice = null;
    private Long minVideoPrice = 0L, minVoicePrice = 0L, voicePriceValue = 0L, videoPriceValue = 0L;
    private WheelPicker<PricePickerItem> videoPricePicker;
    private ChatPriceConfig videoPriceSetting;
    private WheelPicker<PricePickerItem> voicePricePicker;
    private ChatPriceConfig voicePriceSetting;
    /**
     * applyPriceSetting sets this and the load time. Once it is true, loadChatSetting answers from
     * the cached fields instead of calling getChatSettings.
     */
    private boolean settingLoaded = false;
    private Long settingLoadTime = null;
    private Long settingCacheMillis = 60 * 1000L;

    /**
     * Click handlers that applyInputModeInternal binds to the input-bar buttons as method
     * references.
     */
    private void onEmojiClick(View view) { chatLayout.getInputLayout().b0(); }
    private void onAlbumClick(View view) { chatLayout.getInputLayout().x(); }
    private void onQuickWordsShow(View view) {
        showUserQuickWords();
    }
    private void onChatShortcutClick(View view) {
        ChatShortcut.open(this, chatUserId);
    }
    private void onSendGiftTap(View view) { showSendGiftDialog(); }
    /**
     * Opens the call-type dialog with canVoiceOnly true while currentIntimacy is below the
     * threshold; for example, 1.5 against 3 gives true. The voice handler below computes the same
     * flag. The two differ only in which input icon carries them (see addCallInputButton).
     */
    private void onVideoCallPriceClick(View view) {
        if (chatUserType == null) return;
        Double threshold = intimacyThreshold;
        if (threshold == null) return;
        boolean canVoiceOnly = currentIntimacy < threshold;
        showCommonListSelection(canVoiceOnly);
    }
    private void onVoiceCallPriceClick(View view) {
        if (chatUserType == null) return;
        Double threshold = intimacyThreshold;
        if (threshold == null) return;
        boolean canVoiceOnly = currentIntimacy < threshold;
        showCommonListSelection(canVoiceOnly);
    }
    private void openTaskPage(View view) {
        ActivityNavigator.getInstance().toTaskPage(this);
    }
    private void openSettingsPage(View view) {
        ActivityNavigator.getInstance().toSettings(this);
    }
    private void openOwnProfile(View view) {
        TUser user = UserManager.getInstance().getCurrentUser();
        if (user != null) {
            ActivityNavigator.getInstance().toUserProfile(this, user.getUserId());
        }
    }
    private void openEditInfo(View view) {
        ActivityNavigator.getInstance().toEditInfo(this);
    }
    /**
     * Tells the server the task banner was dismissed and hides the banner at once, without waiting
     * for the request.
     */
    private void onDismissTask(View view) {
        ApiClient.getInstance().dismissTask();
        clTask.setVisibility(View.GONE);
    }
    private void onReportRequested(View view) {
        ActivityNavigator.getInstance().toComplaint(this, chatUserId);
    }
    private void onTitleRightClick(View view) {
        ActivityNavigator.getInstance().toUserHome(this, chatUserId);
    }
    private void onVideoLinkClick(View view) {
        startVideoCall(chatUserId, null);
    }
    private void hideComplaintView() {
        clTousu.setVisibility(View.GONE);
    }
    /**
     * Hides the complaint bar and cancels the pending auto-hide, so onPollingTimeout does not run
     * later. cancel(false) lets an auto-hide that is already running finish.
     */
    private void onCloseTaskClick(View view) {
        pollingActive = false;

        runOnUiThread(this::hideComplaintView);

        if (pollingFuture != null && !pollingFuture.isCancelled()) {
            pollingFuture.cancel(false);
        }
    }
    /**
     * Builds a text message from the tapped word, hands it to the chat layout, and then hides the
     * whole quick-word strip after that one tap.
     */
    private void onQuickWordClick(String word, View view) {
        chatLayout.H(ChatMessageBuilder.buildText(word), false);
        chatLayout.getQuickHSL().setVisibility(View.GONE);
    }
    /**
     * onCouponLoaded passes the freshly computed hasCoupon; onCouponError always passes false.
     */
    public interface CouponCallback { void onResult(Boolean hasCoupon); }
    /**
     * Resets hasCoupon to false before checking, so a null info or zero counts leave it false. A
     * positive normal coupon count, or failing that a positive VIP-free count, makes it true; for
     * example, coupon 0 and vipFree 2 gives true.
     */
    private void onCouponLoaded(CouponCallback callback, CouponInfo couponInfo) throws Exception {
        hasCoupon = false;
        if (couponInfo != null) {
            // 优先检查普通抵扣券，再检查vip抵扣券
            if (couponInfo.getCoupon() != null && couponInfo.getCoupon() > 0) hasCoupon = true;
            else if (couponInfo.getVipFree() != null && couponInfo.getVipFree() > 0) hasCoupon = true;
        }
        if (callback != null) callback.onResult(hasCoupon);
    }
    /**
     * Reports the error and answers false but leaves hasCoupon as it was. If it was still null,
     * the next refreshInputLayout fetches again.
     */
    private static void onCouponError(CouponCallback callback, Throwable e) throws Exception {
        ServiceLocator.getInstance(TransferCallback.class).onFailure(e);
        if (callback != null) callback.onResult(false);
    }
    /**
     * With the coupon state unknown, the bar is drawn at once without the free-call icon and then
     * redrawn with force when loadCoupon answers. The force keeps the mode check in
     * applyInputModeInternal from skipping the second pass. With a known state, a single forced
     * build runs.
     */
    private void refreshInputLayout(int mode) {
        Boolean coupon = this.hasCoupon;
        if (coupon == null) {
            applyInputModeInternal(mode, false, false);
            loadCoupon(result -> applyInputModeInternal(mode, result, true));
        } else {
            applyInputModeInternal(mode, coupon, true);
        }
    }
    /**
     * Shows the server message as the input hint. A null price keeps the previous hint, and the
     * null chain covers an input layout or text view that is not there yet.
     */
    private void onChatPriceLoaded(MyChatPrice chatPrice) throws Exception {
        if (chatPrice == null) {
            return;
        }
        String hit = chatPrice.getMsg();
        if (this.chatLayout != null && this.chatLayout.getInputLayout() != null && this.chatLayout.getInputLayout().getInputText() != null) {
            this.chatLayout.getInputLayout().getInputText().setHint(hit);
        }

    }

    /**
     * Clears the hint on failure so an earlier price message does not stay visible.
     */
    private void onChatPriceError(Throwable throwable) throws Exception {
        ServiceLocator.getInstance(TransferCallback.class).onFailure(throwable);
        if (this.chatLayout != null && this.chatLayout.getInputLayout() != null && this.chatLayout.getInputLayout().getInputText() != null) {
            this.chatLayout.getInputLayout().getInputText().setHint("");
        }
    }


    /**
     * Builds the extras for opening this screen, under the keys that initBeforeView reads.
     */
    public static Bundle newArguments(long chatUserId, boolean isShowSendGift) {
        Bundle arguments = new Bundle();
        arguments.putLong(EXTRA_CHAT_USER_ID, chatUserId);
        arguments.putBoolean(EXTRA_IS_SHOW_SEND_GIFT, isShowSendGift);
        return arguments;
    }

    @Override
    public void initBeforeView(Bundle savedInstanceState) {
        super.initBeforeView(savedInstanceState);
        Bundle arguments = savedInstanceState != null ? savedInstanceState : getIntent().getExtras();
        chatUserId = arguments.getLong(EXTRA_CHAT_USER_ID);
        showSendGift = arguments.getBoolean(EXTRA_IS_SHOW_SEND_GIFT, false);
        userInfoHelper = new HeaderFollowClickListener(this, chatUserId);
        loadCoupon(null);
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public void setWindowBackground(Bundle savedInstanceState) {
        super.setWindowBackground(savedInstanceState);
        StatusBarHelper.apply(this);

        chatLayout = findViewById(R.id.cl_chat);
        ivMessageBg = findViewById(R.id.iv_message_bg);
        clTask = findViewById(R.id.cl_task);
        clTousu = findViewById(R.id.tousu);
        setupTaskView();
        tvTaskName = findViewById(R.id.tv_task_name);
        tvReward = findViewById(R.id.tv_reward);
        btnConfirm = findViewById(R.id.btn_confirm);
        ivCloseTask = findViewById(R.id.iv_close_task);
        gameBanner = chatLayout.findViewById(R.id.bn_games);
        nextMsgButton = chatLayout.findViewById(R.id.next_msg);

        smsTzButton = chatLayout.findViewById(R.id.sms_tz);
        // ClickThrottleListener drops rapid repeat taps. With the config cached, the dialog opens
        // at once. Otherwise the config is fetched first and the dialog opens from onSmsTzLoaded;
        // it does not open if the fetch returns null or fails.
        smsTzButton.setOnClickListener(new ClickThrottleListener() {
            @Override
            public void onThrottleClick(View v) {
                if (smsTzBean != null) {
                    showSmsTzDialog();
                    return;
                }

                loadSettingsThen(() -> showSmsTzDialog());
            }
        });
        smsTzBean = null;
        // Preloads the config so onSmsTzLoaded can show the button when the notice is open.
        loadSettingsThen(null);

        nextMsgButton.setOnClickListener(new ClickThrottleListener() {
            @Override
            public void onThrottleClick(View v) {
                // Looks for the first conversation, in list order, that has unread messages and is
                // not this chat, skipping entries without a peer user. For example, [this chat
                // with 3 unread, user 42 with 1 unread] opens user 42 and finishes this screen.
                // With none found, TransferCallback.onSuccess reports that nothing is unread.
                List<ConversationItem> conversations = ApiClient.getInstance().getConversations();
                Long userId = null;
                if (!ListUtils.isEmpty(conversations)) {
                    for (ConversationItem conversation : conversations) {
                        if (conversation.getPeer() == null || conversation.getPeer().getUser() == null) {
                            continue;
                        }
                        if (conversation.getUnreadCount() > 0 && chatUserId != conversation.getPeer().getUser().getUserId()) {
                            userId = conversation.getPeer().getUser().getUserId();
                            break;
                        }
                    }
                }
                // The > 0 check also rejects a zero id.
                if (userId != null && userId > 0) {
                    ActivityNavigator.getInstance().toPrivateChat(PrivateChatActivity.this, userId, false);
                    finish();
                } else {
                    ServiceLocator.getInstance(TransferCallback.class).onSuccess("暂无未读消息~~");
                }
            }
        });
        circleIndicator = chatLayout.findViewById(R.id.circle_indicator);
        llToVideo = chatLayout.findViewById(R.id.ll_to_video);
        tvVideoContext = chatLayout.findViewById(R.id.tv_video_context);
        ivCloseVideo = chatLayout.findViewById(R.id.iv_close_video);
        // Placeholder background until updateChatUserInfo loads the peer's transformed portrait
        // into the same view.
        LayoutUtil.applyBackground(ivMessageBg, ImageConfig.getPlaceholder());

        chatLayout.t();
        // The layout's own backgrounds are made transparent so ivMessageBg shows through. The
        // right icon stays hidden until loadUserAndTitle shows the info icon.
        chatLayout.getMessageLayout().setBackgroundColor(Color.TRANSPARENT);
        chatLayout.getViewLine().setBackgroundColor(Color.TRANSPARENT);
        chatLayout.getTitleBar().setBackgroundColor(Color.TRANSPARENT);
        chatLayout.getTitleBar().getRightIcon().setVisibility(View.GONE);
        chatLayout.getTitleBar().setLeftIcon(R.mipmap.app_icon_left_return_white);
        chatLayout.getTitleBar().getMiddleTitle().setVisibility(View.GONE);
        chatLayout.getTitleBar().getMiddleGroup().setVisibility(View.VISIBLE);
        chatLayout.getTitleBar().setOnRightClickListener(this::onTitleRightClick);
        // Fills the middle title group for this peer and reports each intimacy value to
        // onIntimacyChanged, which stores currentIntimacy. The helper is not kept in a field.
        new HeartTitleHelper(this, chatUserId, chatLayout.getTitleBar().getMiddleGroup(),
                (helper, intimacyStage) -> onIntimacyChanged(helper, intimacyStage));
        TUser currentUser = UserManager.getInstance().getCurrentUser();
        // currentUser is captured once here. Each outgoing message goes through onMessageSent,
        // which for a gender-1 viewer also refreshes the price hint.
        chatLayout.getInputLayout().setMessageHandler((message) -> onMessageSent(currentUser, message));
        // First build in mode 0, the default branch. updateChatUserInfo and onChatInfoLoaded
        // rebuild the bar later with the helper's mode.
        refreshInputLayout(0);
        // Of the four overrides, a does nothing, b opens the sender's home page, c offers a
        // resend, and d forwards position, item and view to the message layout.
        chatLayout.getMessageLayout().setOnItemClickListener(new MessageLayout.d_2() {
            @Override
            public void a(View view, int position, FamilyChatItem bean) {
            }

            @Override
            public void b(View view, int position, FamilyChatItem bean) {
                ActivityNavigator.getInstance().toUserHome(PrivateChatActivity.this, IdUtil.toUserId(bean.getFromUser()));
            }

            @Override
            public void c(View view, int position, FamilyChatItem bean) {
                showRetrySendDialog(bean);
            }

            @Override
            public void d(View view, int position, FamilyChatItem bean) {
                chatLayout.getMessageLayout().p(position, bean, view);
            }
        });

        // Only a gender-1 viewer loads the price hint at startup.
        TUser user = UserManager.getInstance().getCurrentUser();
        if (user != null && user.getGender() == 1) {
            loadIntimacyPrice();
        }

        // The banner config is fetched in the background and disposed on destroy. setupGameBanner
        // hides the banner unless the config enables it.
        ApiClient.getInstance().getBannerConfig()
                .observeOn(AndroidSchedulers.mainThread())
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                .subscribe((config) -> {
                    setupGameBanner(config);
                }, ServiceLocator.getInstance(TransferCallback.class)::onFailure);
        // Read synchronously, unlike the banner config. Its chat tips fill the announcement view.
        ConfigBean config = ApiClient.getInstance().getConfig();
        ChatAnnouncementView v = findViewById(R.id.cav_announcement);
        v.setContent(config.getChatTips());
        // showSendGiftDialog skips this when a send_gift fragment already exists.
        if (showSendGift) {
            showSendGiftDialog();
        }
        // loadUserAndTitle reads the peer from cache synchronously, so chatUser can already be set
        // when loadChatInfo's response arrives. onChatInfoLoaded uses it for the relation
        // threshold.
        loadUserAndTitle();
        loadChatInfo(chatUserId);
        // A gender-0 viewer gets the task banner and subscribes to task updates on ApiClient's
        // bus; other viewers get it hidden. With no current user, the banner keeps its layout
        // state.
        if (currentUser != null) {
            if (currentUser.getGender() == 0) {
                setTaskInfo(ApiClient.getInstance().getTaskInfo());
                ApiClient.getInstance().getEventBus().register(this);
            } else {
                setTaskInfo(null);
            }
        }
        ivCloseVideo.setOnClickListener(this::onToVideoClick);
        llToVideo.setOnClickListener(this::onVideoLinkClick);
        // Each registration here has a matching unregister in onBeforeDestroy. The provider
        // listeners set in loadUserAndTitle are cleared there too.
        FollowRegistry.register(userInfoHelper);
        TextUtil.getInstance().addListener(this);
        UserManager.getInstance().getEventBus().register(this);
        ApiRepository.getInstance().getEventBus().register(this);

    }

    /**
     * Only Boolean.TRUE for smash shows the banner; a null config or null flag hides it. Items
     * come from GameEntry.createDefaultGames. onBannerClick acts by position, so the order of that
     * list decides what each slide opens.
     */
    private void setupGameBanner(ConfigBean config) throws Exception {
        boolean showSmash = config != null && Boolean.TRUE.equals(config.getSmash());
        if (!showSmash) {
            gameBanner.setVisibility(View.GONE);
            return;
        }
        gameBanner.setVisibility(View.VISIBLE);
        gameBanner.setAdapter(new BannerImageAdapter<GameEntry>(GameEntry.createDefaultGames()) {
            @Override
            public void onBindView(BannerImageHolder holder, GameEntry data, int position, int size) {
                holder.imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
                ImageLoader.getInstance().loadImageSimple(PrivateChatActivity.this, data.getIconRes(), holder.imageView, null);
            }
        }, true)
                .addBannerLifecycleObserver(this)
                .setOrientation(Banner.HORIZONTAL)
                .setIndicator(circleIndicator, false)
                .setIndicatorNormalColor(Color.parseColor("#80FFFFFF"))
                .setIndicatorSelectedColor(Color.parseColor("#FFFFFFFF"))
                .setIndicatorWidth(
                        DensityUtils.dpToPxApp(4.0F), DensityUtils.dpToPxApp(4.0F)
                );
        gameBanner.setOnBannerListener((data, position) -> onBannerClick((GameEntry) data, position));
    }

    /**
     * Position 0 opens the game page and position 1 the box panel; any later position does
     * nothing.
     */
    private void onBannerClick(GameEntry data, int position) {
        if (position == 0) {
            ActivityNavigator.getInstance().toGame(this, false);
        } else if (position == 1) {
            showBoxDialog();
        }
    }

    private static final String COMMON_DIALOG_TAG_LIST = "common_list_selection";
    /**
     * The tag keeps a single dialog open. While priceBean is unloaded both prices are -1, and
     * onPriceBeanLoaded later pushes the real prices into the open dialog. chatUser is read
     * directly here, so the peer must already be loaded.
     */
    public void showCommonListSelection(boolean canVoiceOnly) {
        Fragment preFragment = getSupportFragmentManager().findFragmentByTag(COMMON_DIALOG_TAG_LIST);
        if (preFragment != null) {
            return;
        }
        int videoPrice;
        int voicePrice;
        if (priceBean == null) {
            videoPrice = -1;
            voicePrice = -1;
        } else {
            videoPrice = priceBean.getVideo();
            voicePrice = priceBean.getVoice();
        }
        CallTypeDialog f = CallTypeDialog.newInstance(chatUser.getUserId(), canVoiceOnly, videoPrice, voicePrice);
        f.show(getSupportFragmentManager(), COMMON_DIALOG_TAG_LIST);
    }

    /**
     * Hides the video banner and clears videoEnabled so refreshVideoCallEntry keeps it hidden for
     * the rest of this screen. The server call's result is ignored and errors go to
     * TransferCallback.
     */
    private void onToVideoClick(View view) {
        llToVideo.setVisibility(View.GONE);
        videoEnabled = false;
        ApiClient.getInstance().dismissVideoTip(chatUserId)
                .observeOn(AndroidSchedulers.mainThread())
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                .subscribe(Functions.emptyConsumer(), ServiceLocator.getInstance(TransferCallback.class)::onFailure);
    }

    @Override
    public int getLayoutId() { return R.layout.app_activity_private_chat; }

    @Override
    public int getStatusBarResId() { return R.id.vw_status; }

    /**
     * Forwards a chosen quantity to the open gift panel, found by its send_gift tag. Nothing
     * happens once the panel is closed.
     */
    @Override
    public void onLevelCheck(GiftNumInputDialog dialog, int level) {
        Fragment preFragment = getSupportFragmentManager().findFragmentByTag("send_gift");
        if (preFragment != null) {
            ((RoomGiftDialog2) preFragment).updateQuantity(level);
        }
    }
    @Override public void onGiftReceived() { ActivityNavigator.getInstance().toReceivedGifts(this); }

    @Override public void onEditInfoCheck() {
        ActivityNavigator.getInstance().toEditInfo(this);
    }

    @Override
    public void onRoomNoticeClick(RoomNotice notice) {
        showBoxRecordDialog(notice);
    }

    @Override
    public void onExplainRequested() {
        showBoxNoticeDialog();
    }

    @Override
    public void onBoxNoticeClick() {
        showBoxNoticeDialog();
    }

    @Override
    public void onCreateBoxClick() {
        showCreateBoxDialog();
    }

    /**
     * Finds the box panel by gift_tag and steps it back. onBoxCreated also comes through here.
     */
    @Override
    public void onBoxBack() {
        RoomBoxDialogFragment box = (RoomBoxDialogFragment) getSupportFragmentManager().findFragmentByTag(gift_tag);
        if (box != null) {
            box.goBack();
        }
    }

    @Override
    public void onBoxCreatedCheck(long userId) {
        ActivityNavigator.getInstance().toUserHome(this, userId);
    }

    @Override
    public void onGiftSelected(UserAssetInfo gift) {}

    @Override
    public void onSendGiftCheck() { showSendGiftDialog();}
    /**
     * At most one gift panel, keyed by send_gift, the same tag onLevelCheck uses to find it.
     */
    public void showSendGiftDialog() {
        Fragment preFragment = getSupportFragmentManager().findFragmentByTag("send_gift");
        if (preFragment == null) {
            RoomGiftDialog2.newInstance(1, null, chatUserId).show(getSupportFragmentManager(), "send_gift");
        }
    }
    @Override
    public void onSendGiftDialog() {
        ActivityNavigator.getInstance().toCertify(this);
    }
    @Override
    public void onGiftSelected2(long giftId, int count, int index, boolean isAll) {
        // Fetches the chosen gift by id. onGiftLoaded takes the first item of the result for the
        // detail dialog.
        GiftApi.getInstance().getGifts(Collections.singletonList(giftId))
                .observeOn(AndroidSchedulers.mainThread())
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                .subscribe((gifts) -> onGiftLoaded(count, index, isAll, gifts),
                        ServiceLocator.getInstance(TransferCallback.class)::onFailure);
    }

    private void onGiftLoaded(int count, int index, boolean isAll, List gifts) throws Exception {
        showGiftDetailDialog(count, index, (GiftItem) gifts.get(0), isAll);
    }

    @Override
    public void onUserAvatarClick() {
        SelfInfo.BaseInfo userInfo = UserManager.getInstance().getSelfInfo();
        if (userInfo != null) {
            ActivityNavigator.getInstance().toUserProfile(this, userInfo.getUserId());
        }
    }

    /**
     * Fragment tags that keep each box dialog to a single instance; gift_tag names the box panel
     * itself.
     */
    private static final String gift_tag = "box";
    private static final String box_tag = "box_create";
    private static final String record_tag = "box_record";
    private static final String notice_tag = "box_notice";
    private void showCreateBoxDialog() {
        Fragment preFragment = getSupportFragmentManager().findFragmentByTag(box_tag);
        if (preFragment == null) {
            TreasureBoxCreatedDialog f = TreasureBoxCreatedDialog.newInstance(true);
            f.show(getSupportFragmentManager(), box_tag);
        }
    }
    private void showBoxDialog() {
        Fragment preFragment = getSupportFragmentManager().findFragmentByTag(gift_tag);
        if (preFragment == null) {
            RoomBoxDialogFragment f = RoomBoxDialogFragment.newInstance(true);
            f.show(getSupportFragmentManager(), gift_tag);
        }
    }
    private void showBoxNoticeDialog() {
        Fragment preFragment = getSupportFragmentManager().findFragmentByTag(notice_tag);
        if (preFragment == null) {
            TreasureBoxNoticeDialog f = TreasureBoxNoticeDialog.newInstance();
            f.show(getSupportFragmentManager(), notice_tag);
        }
    }
    private void showBoxRecordDialog(RoomNotice notice) {
        Fragment preFragment = getSupportFragmentManager().findFragmentByTag(record_tag);
        if (preFragment == null) {
            TreasureBoxRecordDialog f = TreasureBoxRecordDialog.newInstance(notice);
            f.show(getSupportFragmentManager(), record_tag);
        }
    }

    private static final String SHOW_GIFT_DETAIL_DIALOG = "show_gift_detail_dialog";

    /**
     * At most one instance, keyed by its tag. chatUserId is passed as the gift's recipient, along
     * with the chosen count, index and isAll flag.
     */
    private void showGiftDetailDialog(int count, int index, GiftItem gift, boolean isAll) {
        Fragment preFragment = getSupportFragmentManager().findFragmentByTag(SHOW_GIFT_DETAIL_DIALOG);
        if (preFragment == null) {
            GiftDetailDialog f = GiftDetailDialog.newInstance(count, index, gift, chatUserId, isAll, true);
            f.show(getSupportFragmentManager(), SHOW_GIFT_DETAIL_DIALOG);
        }
    }

    /**
     * Callbacks of the implemented interfaces that this screen takes no action on.
     */
    @Override public void onRoomAction(long user) { }
    @Override public void onNameChanged(long id, String string) { }
    @Override public void onUserRemoved(long userId) { }
    @Override public void onUserJoin(long userId) { }
    @Override
    public void onVoiceTimeout(long userId) {
    }
    @Override public void onCallStatus(long status, long type, int result, boolean isAccepted) {}
    @Override public int[] getExtraIcons(long userId) {
        return null;
    }
    @Override public void onBlackListClick() {
        ActivityNavigator.getInstance().toBlacklist(this, false);
    }
    @Override public void onAvatarClick(long data) {
        ActivityNavigator.getInstance().toUserProfile(this, data);
    }
    @Override public void onOpenChatSettings() {
        ActivityNavigator.getInstance().toChatSettings(this);
    }
    @Override public void onSettingsAboutClick() {
        ActivityNavigator.getInstance().toSettings(this);
    }
    @Override public void onVoiceCallNotice() {
        ActivityNavigator.getInstance().toBackpack(this, 0);
    }
    @Override
    public void onLevelDetailClick() {
        ActivityNavigator.getInstance().toBackpack(this, 1);
    }
    @Override public void onRealNameCheck() {
        ActivityNavigator.getInstance().toRealName(this, false);
    }
    @Override public void onFriendsClick() {
        ActivityNavigator.getInstance().toFriends(this);
    }
    @Override public void onRechargeClick() {
        ActivityNavigator.getInstance().toRecharge(this);
    }
    @Override public void onHelpClick() {
        ActivityNavigator.getInstance().toHelp(this);
    }
    @Override public void onMallClick() {
        ActivityNavigator.getInstance().toMall(this, 0);
    }
    @Override public void onGiftNumInputClick() {
        showSendGiftNumInput();
    }

    @Override public void onEditSignClick() {
        TUser user = UserManager.getInstance().getCurrentUser();
        if (user == null) {
            return;
        }
        ActivityNavigator.getInstance()
                .toEditText(this, 1,
                        com.blankj.utilcode.util.Utils.getApp().getString(R.string.app_mine_modify_sign_title),
                        user.getSign());
    }

    /**
     * A user who is both real-person verified and certified goes to the WeChat settings. Anyone
     * else, including a user with only one of the two, sees the certify dialog.
     */
    @Override public void onCertifyClick() {
        TUser user = UserManager.getInstance().getCurrentUser();
        if (user == null) return;
        if (user.getIsRealPerson() && user.getIsCertified()) {
            ActivityNavigator.getInstance().toWechatSetting(this);
            return;
        }
        showWechatCertifyDialog();
    }

    /**
     * Confirm and certify both dismiss the dialog and open certification; cancel only dismisses
     * it.
     */
    private void showWechatCertifyDialog() {
        final WechatCertifyDialog dialog = new WechatCertifyDialog(this);
        dialog.setListener(new WechatCertifyDialog.WechatCertifyDialogListener() {
            @Override
            public void onConfirm(WechatCertifyDialog dialog) {
                dialog.dismiss();
                ActivityNavigator.getInstance().toCertify(PrivateChatActivity.this);
            }

            @Override
            public void onCancel(WechatCertifyDialog dialog) {
                dialog.dismiss();
            }

            @Override
            public void onCertify(WechatCertifyDialog dialog) {
                dialog.dismiss();
                ActivityNavigator.getInstance().toCertify(PrivateChatActivity.this);
            }
        });
        dialog.show();
    }

    /**
     * Does nothing for an empty list or a missing current user. multiple is true for more than one
     * photo, and otherUser is true when the album's owner differs from the viewer. For example, 3
     * photos of user 42 viewed by user 7 give true and true, and both go into
     * CustomGPreviewActivity's bundle.
     */
    @Override public void onImagePreview(List<AlbumPreviewInfo> list, long userId, int index) {
        TUser user = UserManager.getInstance().getCurrentUser();
        if (user == null) {
            return;
        }
        if (!list.isEmpty()) {
            com.previewlibrary.c_2 builder = com.previewlibrary.c_2.b(this);
            boolean multiple = list.size() > 1;
            boolean otherUser = user.getUserId() != userId;
            builder.l(CustomGPreviewActivity.class, CustomGPreviewActivity.newBundle(userId, multiple, otherUser)).e(list)
                    .i(CustomImagePhotoFragment.class).d(index).h(true).f(false).g(false)
                    .j(PreviewStyle.defaultIndicator());
        }
    }

    @Override public void onCallRequest(long userId) { ActivityNavigator.getInstance().toPrivateChat(this, userId, false); }
    @Override public void onCallRequestVoid(long uid) { ActivityNavigator.getInstance().toUserCard(this, uid, false); }
    @Override
    public void onShowInput() {
        ActivityNavigator.getInstance().toMessageSettings(this);
    }
    @Override public void onSettingsMyVip() {
        ActivityNavigator.getInstance().toVip(this);
    }
    @Override public void onTabSelected(int e) {
        ActivityNavigator.getInstance().openMainTab(this, e);
    }
    @Override
    public void onChatNotice() {
        ChatShortcut.open(this, chatUserId);
    }
    @Override public void onQuickWordSelected(String span) {
        chatLayout.H(ChatMessageBuilder.buildText(span), false);
    }
    /**
     * Marks this chat's user as the active call in CallRequestManager; both end callbacks below
     * reset it to null.
     */
    @Override public void onCallRequestStarted() {
        CallRequestManager.getInstance().setActiveCallId(chatUserId);
    }
    @Override public void onCallRequestCleared() {
        CallRequestManager.getInstance().setActiveCallId(null);
    }
    @Override public void onCallRequestEnded() {
        CallRequestManager.getInstance().setActiveCallId(null);
    }
    @Override public void onPayClick(String amount, String uuid) {
        ActivityNavigator.getInstance().toPay(this, amount, uuid);
    }

    /**
     * Passes a supplier rather than the value, so CallDialogHelper reads intimacyThreshold when it
     * needs it.
     */
    private void onVideoCallError(long userId, Throwable err) throws Exception {
        CallDialogHelper.getInstance().onCallError(this, userId, err, () -> intimacyThreshold);
    }
    private void openVideoOrVoiceCallPageLocal(TUser user) throws Exception {
        ActivityNavigator.getInstance().toVideoCall(this, user, 1, 1, true);
    }
    /**
     * pos indexes videoPriceList, which refreshPricePicker fills in the wheel's order; the other
     * two wheel columns are ignored. A disabled row shows a notice instead of calling. Nothing
     * happens if the video price config was never built.
     */
    private void onVideoCallPriceSelected(int pos, int pos2, int pos3, View v) {
        if (videoPriceSetting == null) {
            return;
        }
        ChatPriceConfig.PriceItem priceItem = videoPriceList.get(pos);
        if (!priceItem.isEnabled()) {
            ServiceLocator.getInstance(TransferCallback.class).onProgress(R.string.app_activity_recharge_setting_show_input_out);
            return;
        }
        startVideoCallWithPrice(priceItem.getPrice());
    }
    /**
     * Works like the video handler, except that a disabled row flagged as rating-limited gets its
     * own message.
     */
    private void onVoicePriceSelected(int pos, int pos2, int pos3, View v) {
        if (voicePriceSetting == null) {
            return;
        }
        ChatPriceConfig.PriceItem priceItem = voicePriceList.get(pos);
        if (!priceItem.isEnabled()) {
            if (Boolean.TRUE.equals(priceItem.getRatingLimited())) {
                ServiceLocator.getInstance(TransferCallback.class).onProgress(R.string.app_activity_recharge_setting_show_input_out_ratting);
                return;
            } else {
                ServiceLocator.getInstance(TransferCallback.class).onProgress(R.string.app_activity_recharge_setting_show_input_out);
                return;
            }
        }
        startVoiceCallWithPrice(priceItem.getPrice());
    }

    /**
     * Rebuilds the wheel rows from cfg, skipping prices below currentValue. The kept items are
     * stored as videoPriceList (videoOrVoice 1) or voicePriceList (any other value), so selection
     * indices match the wheel. It then selects the row whose price equals the user's current
     * setting, falling back to row 0. For example, prices [0, 10, 20] with a current 10 select row
     * 1. Any exception during selection is only printed.
     */
    private void refreshPricePicker(WheelPicker<PricePickerItem> picker, ChatPriceConfig cfg, int videoOrVoice, long currentValue) {
        if (picker == null || cfg == null) return;
        List<ChatPriceConfig.PriceItem> items = cfg.getItems();
        List<ChatPriceConfig.PriceItem> priceItemList = new ArrayList<>();
        List<PricePickerItem> pickerItems = new ArrayList<>();
        for (ChatPriceConfig.PriceItem item : items) {
            if (item.getPrice() < currentValue) {
                continue;
            }
            PricePickerItem pickerItem = new PricePickerItem();
            pickerItem.setEnabled(item.isEnabled());
            pickerItem.setLabel(item.getLabel());
            pickerItem.setPrice(item.getPrice());
            pickerItems.add(pickerItem);
            priceItemList.add(item);
        }
        if (videoOrVoice == 1) {
            videoPriceList = priceItemList;
        } else {
            voicePriceList = priceItemList;
        }

        picker.setItems(pickerItems);
        try {
            int position = (videoOrVoice == 1
                    ? pickerItems.stream().map(ChatPriceConfig.PriceItem::getPrice).collect(Collectors.toList()).indexOf(videoPriceValue)
                    : pickerItems.stream().map(ChatPriceConfig.PriceItem::getPrice).collect(Collectors.toList()).indexOf(voicePriceValue));

            if (position < 0) {
                position = 0;
            }
            picker.setSelection(position);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Both reset handlers apply fetched settings with no callback, so they only refresh titles,
     * lists and wheels and start no call.
     */
    private void onVoicePriceReset(ResetPriceConfigBean o) throws Exception {
        applyPriceSetting(o, null);
    }

    private void onVideoPriceReset(ResetPriceConfigBean o) throws Exception {
        applyPriceSetting(o, null);
    }

    /**
     * Marks the settings as loaded, which makes later loadChatSetting calls answer from these
     * fields. priceEnabled needs both the enable flag and a price list. Titles are set only on
     * wheels that already exist. With prices present, it stores the current values, rebuilds both
     * price configs and refreshes both wheels. Finally it reports enabled or disabled, then
     * onSettingLoaded, to the callback.
     */
    private void applyPriceSetting(ResetPriceConfigBean rpcb, ChatSettingCallback callback) {
        Log.d("TAG", "当前用户价格: " + JsonUtils.toJson(rpcb) );
        com.evdarex.datacenter.http.modules.business.moliao.im.setting.beans.ConfigBean.PriceBean prices = rpcb.getPrices();
        settingLoaded = true;
        settingLoadTime = System.currentTimeMillis();
        priceEnabled = rpcb.getEnable() && prices != null;
        long minA = 0L;
        if (videoPricePicker != null) {
            // A zero price uses the no-price string. Any other price is formatted into the voice
            // template, which the video title also uses. The result is prefixed with 当前:.
            videoPriceText = rpcb.getVideo() == 0L ? getString(R.string.app_activity_recharge_setting_show_input_price_null) :
                    StringFormatter.format(getString(R.string.app_activity_recharge_setting_show_input_voice), rpcb.getVideo());
            videoPriceText = "当前:" + videoPriceText;
            videoPricePicker.setTitle(videoPriceText);
        }
        if (voicePricePicker != null) {
            voicePriceText = rpcb.getVoice() == 0L ? getString(R.string.app_activity_recharge_setting_show_input_price_null) :
                    StringFormatter.format(getString(R.string.app_activity_recharge_setting_show_input_voice), rpcb.getVoice());
            voicePriceText = "当前:" + voicePriceText;
            voicePricePicker.setTitle(voicePriceText);
        }
        if (prices != null) {
            List<Long> video = prices.getVideo();
            List<Long> voice = prices.getVoice();
            long minV = 0L;
            for (Long amount : video) {
                minV = Math.min(minV, amount);
            }
            for (Long amount : voice) {
                minA = Math.min(minV, amount);
            }
            minVideoPrice = minV;
            minVoicePrice = minA;
            videoPriceValue = rpcb.getVideo();
            voicePriceValue = rpcb.getVoice();
            buildVideoPriceList(rpcb);
            buildVoicePriceList(rpcb);
            showVideoPricePicker();
            showVoicePricePicker();
        }
        if (callback != null) {
            if (priceEnabled) {
                callback.onPriceEnabled();
            } else {
                callback.onPriceDisabled();
            }
            callback.onSettingLoaded();
        }
    }

    /**
     * Turns each voice price into an enabled row, labelled with the free string for 0 and the
     * formatted price otherwise; for example, [0, 30] gives a free row and a 30 row. It reads
     * getPrices without a check, which applyPriceSetting makes before calling.
     */
    private void buildVoicePriceList(ResetPriceConfigBean rpcb) {
        List<Long> voice = rpcb.getPrices().getVoice();
        List<ChatPriceConfig.PriceItem> voicePrices = new ArrayList<>(voice.size());
        for (Long v : voice) {
            ChatPriceConfig.PriceItem priceItem = new ChatPriceConfig.PriceItem();
            priceItem.setPrice(v);
            priceItem.setEnabled(true);
            priceItem.setLabel(v == 0L
                    ? com.blankj.utilcode.util.Utils.getApp().getString(R.string.datacenter_mo_liao_chat_price_setting_free)
                    : StringFormatter.format(com.blankj.utilcode.util.Utils.getApp().getString(R.string.datacenter_mo_liao_chat_price_setting_price), v));
            voicePrices.add(priceItem);
        }
        ChatPriceConfig p = new ChatPriceConfig();
        p.setItems(voicePrices);
        Log.d("TAG", "initVoiceChatPriceSettingInfoBean: " + JsonUtils.toJson(voicePrices));
        voicePriceSetting = p;
    }

    /**
     * Builds the voice wheel once, with five visible rows. It also starts a fresh settings fetch,
     * whose result refills the wheel through onVoicePriceReset.
     */
    private void createVoicePricePicker() {
        if (voicePricePicker == null) {
            voicePricePicker = new WheelPickerBuilder(this, (options1, option2, options3, v) -> onVoicePriceSelected(options1, option2, options3, v))
                    .setVisibleCount(5)
                    .setDefaultIndex(0)
                    .build();
            ApiClient.getInstance().getChatSettings(chatUserId)
                    .observeOn(AndroidSchedulers.mainThread())
                    .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                    .subscribe((params) -> onVoicePriceReset(params),
                            ServiceLocator.getInstance(TransferCallback.class)::onFailure);
        }
    }

    /**
     * Both helpers pass the stored minimum for that call type as the lower bound for
     * refreshPricePicker.
     */
    private void showVoicePricePicker() { refreshPricePicker(voicePricePicker, voicePriceSetting, 2, minVoicePrice); }

    private void showVideoPricePicker() { refreshPricePicker(videoPricePicker, videoPriceSetting, 1, minVideoPrice); }

    /**
     * Same row building as buildVoicePriceList, applied to the video prices.
     */
    private void buildVideoPriceList(ResetPriceConfigBean rpcb) {
        List<Long> video = rpcb.getPrices().getVideo();
        List<ChatPriceConfig.PriceItem> videoPrices = new ArrayList<>(video.size());
        for (Long v : video) {
            ChatPriceConfig.PriceItem priceItem = new ChatPriceConfig.PriceItem();
            priceItem.setPrice(v);
            priceItem.setEnabled(true);
            priceItem.setLabel(v == 0L
                    ? com.blankj.utilcode.util.Utils.getApp().getString(R.string.datacenter_mo_liao_chat_price_setting_free)
                    : StringFormatter.format(com.blankj.utilcode.util.Utils.getApp().getString(R.string.datacenter_mo_liao_chat_price_setting_price), v));
            videoPrices.add(priceItem);
        }
        ChatPriceConfig prices = new ChatPriceConfig();
        prices.setItems(videoPrices);
        videoPriceSetting = prices;
    }

    /**
     * Video counterpart of createVoicePricePicker; its fetch refills the wheel through
     * onVideoPriceReset.
     */
    private void createVideoPricePicker() {
        if (videoPricePicker == null) {
            videoPricePicker = new WheelPickerBuilder(this, (options1, option2, options3, v) -> onVideoCallPriceSelected(options1, option2, options3, v))
                    .setVisibleCount(5)
                    .setDefaultIndex(0)
                    .build();
            ApiClient.getInstance().getChatSettings(chatUserId)
                    .observeOn(AndroidSchedulers.mainThread())
                    .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                    .subscribe((params) -> onVideoPriceReset(params),
                            ServiceLocator.getInstance(TransferCallback.class)::onFailure);

        }
    }

    /**
     * Wheel prices are Long and are narrowed to int for the call request.
     */
    private void startVideoCallWithPrice(Long videoPrice) { startVideoCall(chatUserId, videoPrice.intValue()); }

    private void startVoiceCallWithPrice(Long voicePrice) {
        startVoiceCall(chatUserId, voicePrice.intValue());
    }

    /**
     * Checks in order: the peer type is known, the peer is not in BlacklistCache, and intimacy has
     * reached the threshold; failing intimacy shows CallDialogHelper's notice. Type 1 loads the
     * peer, runs checkRealPerson(2) and opens the video call page. Type 0 hands the request, with
     * the chosen price or null for unpriced, to CallDialogHelper. Any other type is only logged.
     */
    @SuppressLint({"AutoDispose", "CheckResult"})
    private void startVideoCall(long userId, Integer money) {
        if (chatUserType == null) {
            return;
        }
        boolean isBlock = isUserBlocked(userId);
        if (isBlock) {
            return;
        }
        Double threshold = intimacyThreshold;
        if (threshold == null || currentIntimacy < threshold) {
            if (intimacyThreshold != null) {
                CallDialogHelper.getInstance().showIntimacyNotEnough(this, userId, intimacyThreshold);
            }
            return;
        }
        switch (chatUserType) {
            case 1:
                // 发起前暂停，结束后恢复
                ServiceLocator.getInstance(Startable.class).stop();
                // The real-person result is dropped by the map, so only the check's success lets
                // the chain reach the call page; a failure goes to onVideoCallError. doFinally
                // restarts the Startable after success, error or disposal, matching the stop()
                // above.
                ApiRepository.getInstance().getUserSingle(userId)
                        .observeOn(AndroidSchedulers.mainThread())
                        .flatMap((user) -> VerifyManager.getInstance().checkRealPerson(2).map((realPerson) -> user))
                        .observeOn(AndroidSchedulers.mainThread())
                        .doFinally(() -> ServiceLocator.getInstance(Startable.class).start())
                        .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                        .subscribe((user) -> openVideoOrVoiceCallPageLocal(user),
                                (e) -> onVideoCallError(userId, e));
                break;
            case 0:
                CallDialogHelper.getInstance().requestVideoCall(this, this,
                        userId, false,
                        () -> intimacyThreshold, money);
                break;
            default:
                Logger.warn("Wrong user type: " + chatUserType);
                break;
        }
    }

    /**
     * With the notice closed, the content is only shown through onCancel. When it is open, a
     * confirm dialog asks first, and confirming requests getSmsTz for this chat user and shows the
     * reply's content. smsTzBean must be loaded before this runs.
     */
    private void showSmsTzDialog() {
        if (!smsTzBean.getOpen()) {
            ServiceLocator.getInstance(TransferCallback.class).onCancel(smsTzBean.getContent());
        } else {
            CommonWhiteDialog mDialog = new CommonWhiteDialog(this);
            mDialog.setTitle("温馨提示");
            mDialog.setContent(smsTzBean.getContent());
            mDialog.setConfirmText("确定通知");
            mDialog.setCancelText("暂时不用");
            mDialog.setListener(new CommonWhiteDialog.CommonWhiteDialogListener() {
                @Override
                public void onConfirm(CommonWhiteDialog dialog) {
                    dialog.dismiss();
                    ConfigManager.getInstance().getSmsTz(chatUserId)
                            .observeOn(AndroidSchedulers.mainThread())
                            .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(PrivateChatActivity.this)))
                            .subscribe((r) -> ServiceLocator.getInstance(TransferCallback.class).onSuccess(r.getContent())  ,
                                    ServiceLocator.getInstance(TransferCallback.class)::onFailure);
                }

                @Override
                public void onCancel(CommonWhiteDialog dialog) {
                    dialog.dismiss();
                }
            });
            mDialog.show();
        }
    }

    /**
     * One dialog is created lazily and its texts are set once. The listener is replaced on every
     * call, so confirm resends the message that was tapped last.
     */
    private void showRetrySendDialog(FamilyChatItem message) {
        if (commonDialog == null) {
            commonDialog = new CommonWhiteDialog(this);
            commonDialog.setTitle(getString(R.string.app_common_dialog_title));
            commonDialog.setContent(getString(R.string.app_dialog_retry_send_message));
        }
        commonDialog.setListener(new CommonWhiteDialog.CommonWhiteDialogListener() {
            @Override
            public void onConfirm(CommonWhiteDialog dialog) {
                dialog.dismiss();
                chatLayout.H(message, true);
            }

            @Override
            public void onCancel(CommonWhiteDialog dialog) {
                dialog.dismiss();
            }
        });
        commonDialog.show();
    }

    /**
     * Same checks and branches as startVideoCall, with checkRealPerson(1), the voice call page and
     * requestVoiceCall instead.
     */
    @SuppressLint({"AutoDispose", "CheckResult"})
    private void startVoiceCall(long userId, Integer money) {
        if (chatUserType == null) {
            return;
        }
        boolean isBlock = isUserBlocked(userId);
        if (isBlock) {
            return;
        }
        Double threshold = intimacyThreshold;
        if (threshold == null || currentIntimacy < threshold) {
            if (intimacyThreshold != null) {
                CallDialogHelper.getInstance().showIntimacyNotEnough(this, userId, intimacyThreshold);
            }
            return;
        }
        switch (chatUserType) {
            case 1:
                // 发起前暂停，结束后恢复
                ServiceLocator.getInstance(Startable.class).stop();
                ApiRepository.getInstance().getUserSingle(userId)
                        .observeOn(AndroidSchedulers.mainThread())
                        .flatMap((user) -> VerifyManager.getInstance().checkRealPerson(1).map((realPerson) -> user))
                        .observeOn(AndroidSchedulers.mainThread())
                        .doFinally(() -> ServiceLocator.getInstance(Startable.class).start())
                        .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                        .subscribe((user) -> openCallPage(user),
                                (e) -> onVoiceCallError(userId, e));
                break;
            case 0:
                CallDialogHelper.getInstance().requestVoiceCall(this, this,
                        userId, false,
                        () -> intimacyThreshold, money);
                break;
            default:
                Logger.warn("Wrong user type: " + chatUserType);
                break;
        }
    }

    private void openCallPage(TUser user) throws Exception {
        ActivityNavigator.getInstance().toVoiceCall(this, user, 1, 1, true);
    }

    private void onVoiceCallError(long userId, Throwable err) throws Exception {
        CallDialogHelper.getInstance().onCallError(this, userId, err, () -> intimacyThreshold);
    }

    /**
     * Shows the video banner only when intimacy has reached the threshold, the peer is known and
     * videoEnabled is true. The peer's gender picks text and background: 0 gives the female
     * variants, any other value the male ones. In every other case the banner is hidden.
     */
    private void refreshVideoCallEntry() {
        Double threshold = intimacyThreshold;
        if (threshold != null && currentIntimacy >= threshold && chatUser != null && videoEnabled) {
            llToVideo.setVisibility(View.VISIBLE);
            tvVideoContext.setText(getString(chatUser.getGender() == 0 ?
                    R.string.app_private_call_video_tip_female :
                    R.string.app_private_call_video_tip_male));
            llToVideo.setBackgroundResource(chatUser.getGender() == 0
                    ? R.mipmap.app_message_chat_user_to_video_link_nv_bg
                    : R.mipmap.app_message_chat_user_to_video_link_nan_bg);
            return;
        }
        llToVideo.setVisibility(View.GONE);
    }

    /**
     * Refreshes everything that depends on the peer: the background portrait, the chat name, and
     * the helper's user and relation threshold. The threshold comes from element 0 of a single-id
     * relation query and may be null. It then refreshes the input bar and the video banner and may
     * fetch call prices. With a null chatUser, only the helper, bar, banner and price check run.
     */
    private void updateChatUserInfo() {
        if (chatUser != null) {
            ImageLoader.getInstance().loadTransformedImageSimple(this, chatUser.getPortrait(), ivMessageBg, 4, 8, null);
            chatLayout.getChatInfo().setChatName(chatUser.getNickName());
        }
        chatStatusHelper.setUser(chatUser);
        if (chatUser != null) {
            UserRelation rel = (UserRelation) ApiRepository.getInstance().getUserRelations(Collections.singleton(chatUser.getUserId()), false).get(0);
            if (rel != null) {
                chatStatusHelper.setThreshold(rel.getThreshold());
            }
        }
        refreshInputLayout(chatStatusHelper.getInputMode());
        refreshVideoCallEntry();
        checkVideoTipForMale();
    }

    /**
     * Hands the message to the chat layout. For a gender-1 sender it then reloads the price hint,
     * which can change as intimacy grows.
     */
    private void onMessageSent(TUser user, FamilyChatItem msg) {
        chatLayout.H(msg, false);
        if (user != null && user.getGender() == 1) {
            loadIntimacyPrice();
        }
    }

    /**
     * Stores the value from HeartTitleHelper and re-evaluates the video banner against
     * intimacyThreshold.
     */
    private void onIntimacyChanged(HeartTitleHelper helper, double intimacy) {
        currentIntimacy = intimacy;
        refreshVideoCallEntry();
    }

    /**
     * Fetches call prices once, and only for a gender-1 viewer with a gender-0 peer. An already
     * loaded priceBean or a missing peer skips the fetch.
     */
    private void checkVideoTipForMale() {
        if (chatUser == null || priceBean != null) {
            return;
        }
        TUser currentUser = UserManager.getInstance().getCurrentUser();
        if (currentUser == null) {
            return;
        }
        if (currentUser.getGender() == 1 && chatUser.getGender() == 0) {
            ApiClient.getInstance().getPriceBean(chatUser.getUserId())
                    .observeOn(AndroidSchedulers.mainThread())
                    .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                    .subscribe((priceBean) -> onPriceBeanLoaded(priceBean),
                            ServiceLocator.getInstance(TransferCallback.class)::onFailure);
        }
    }
    /**
     * Stores the prices and, if the call-type dialog is already open, updates it in place, so a
     * dialog opened with -1 prices shows the real values.
     */
    private void onPriceBeanLoaded(PriceBean priceBean) throws Exception {
        this.priceBean = priceBean;
        Fragment f = getSupportFragmentManager().findFragmentByTag(COMMON_DIALOG_TAG_LIST);
        if (f != null) {
            ((CallTypeDialog) f).updatePrices(this.priceBean.getVideo(), this.priceBean.getVoice());
        }
    }

    /**
     * Packs the seven zip results in argument order. onChatInfoLoaded reads them back by index 0
     * to 6, so the two must change together.
     */
    private static Object[] packChatInfo(Boolean isMale, TypeBean typeBean, BanStateBean banStateBean, IntimacyBean intimacyBean, List<String> so2, HaveBean haveBean, ViewBean viewBean) throws Exception {
        return new Object[]{isMale, typeBean, banStateBean, intimacyBean, so2, haveBean, viewBean};
    }

    /**
     * Reads index 0 for the video flag, 1 for the peer type, 2 for the ban state, 3 for the
     * intimacy threshold, 4 for the quick words, and 5 and 6 for the WeChat flags. Only the first
     * entry of the type and ban arrays is used, matching the single-id requests.
     */
    private void onChatInfoLoaded(Object[] arr) throws Exception {
        boolean isBoyAndDisableVideo = (Boolean) arr[0];
        videoEnabled = !isBoyAndDisableVideo;
        TypeBean tbb = (TypeBean) arr[1];
        chatUserType = tbb.getUsers()[0].getType();
        BanStateBean banStateBean = (BanStateBean) arr[2];
        BanStateBean.UserBean banUserBean = banStateBean.getUsers()[0];
        IntimacyBean ib = (IntimacyBean) arr[3];
        // Replaces the default threshold, re-evaluates the video banner, and then hands both the
        // current and threshold values to the input layout's F0.
        intimacyThreshold = ib.getIntimacy();
        refreshVideoCallEntry();
        chatLayout.getInputLayout().F0(currentIntimacy, intimacyThreshold);
        // A banned peer is blocked on the server, announced, and this screen is finished.
        if (banUserBean.getBanned()) {
            ApiClient.getInstance().blockUser(banUserBean.getUserId())
                    .observeOn(AndroidSchedulers.mainThread())
                    .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                    .subscribe(Functions.emptyConsumer(), ServiceLocator.getInstance(TransferCallback.class)::onFailure);
            ServiceLocator.getInstance(TransferCallback.class).onProgress(R.string.app_message_user_is_ban);
            finish();
        }
        // 快捷语
        List<String> list = (List<String>) arr[4];
        // An empty list hides the strip. Otherwise the old word views are removed before one view
        // per word is added, so repeated loads do not duplicate them.
        if (list.isEmpty()) {
            chatLayout.getQuickHSL().setVisibility(View.GONE);
        } else {
            chatLayout.getQuickHSL().setVisibility(View.VISIBLE);
            chatLayout.getQuickLL().removeAllViews();
            for (String word : list) {
                chatLayout.getQuickLL().addView(createQuickWordView(word));
            }
        }
        HaveBean haveBean = (HaveBean) arr[5];
        ViewBean viewBean = (ViewBean) arr[6];
        chatStatusHelper.setHasWechat(haveBean.isHave());
        // Only status 2 counts as viewed; every other status counts as not viewed.
        chatStatusHelper.setWechatViewed(viewBean.getStatus() == 2);
        // Uses chatUser when loadUserAndTitle found it in the cache; otherwise updateChatUserInfo
        // applies the threshold once the peer arrives. The
        // relation lookup takes element 0 of a single-id query, so the returned list must not be
        // empty.
        if (chatUser != null) {
            UserRelation rel = (UserRelation) ApiRepository.getInstance().getUserRelations(Collections.singleton(chatUser.getUserId()), false).get(0);
            if (rel != null) {
                chatStatusHelper.setThreshold(rel.getThreshold());
            }
        }
        refreshInputLayout(chatStatusHelper.getInputMode());
    }

    /**
     * Single.zip waits for all seven requests and fails as a whole if any one fails. In that case
     * the error goes to TransferCallback and none of the fields set by onChatInfoLoaded change, so
     * chatUserType stays null and the call paths stay closed.
     */
    @SuppressLint({"AutoDispose", "CheckResult"})
    private void loadChatInfo(long userId) {
        Single.zip(ApiClient.getInstance().getVideoDisabled(userId),
                        ApiClient.getInstance().getUserTypes(Collections.singletonList(userId)),
                        ApiClient.getInstance().getBanStates(Collections.singletonList(userId)),
                        ApiClient.getInstance().getIntimacyValue(userId),
                        ApiClient.getInstance().getQuickWords(userId, 3),
                        ApiClient.getInstance().getHaveBean(userId),
                        ApiClient.getInstance().getViewBean(userId),
                        (aBoolean, typeBean, banStateUsers, intimacyBean, quickWords, haveBean, viewBean)
                        -> packChatInfo(aBoolean, typeBean, banStateUsers, intimacyBean, quickWords, haveBean, viewBean)
                )
                .observeOn(AndroidSchedulers.mainThread())
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                .subscribe((arr) -> onChatInfoLoaded(arr), ServiceLocator.getInstance(TransferCallback.class)::onFailure);
    }

    /**
     * Builds a pill with 14 dp text, 15/6 dp padding and a 6 dp start margin. A tap goes through
     * PrivateChatNamedClick to onNamedClick and on to onQuickWordClick.
     */
    private View createQuickWordView(String word) {
        TextView textView = new TextView(this);
        textView.setText(word);
        textView.setTextColor(Color.parseColor("#242A38"));
        textView.setGravity(Gravity.CENTER);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14.0F);
        textView.setPadding(
                DensityUtils.dpToPxApp(15.0F),
                DensityUtils.dpToPxApp(6.0F),
                DensityUtils.dpToPxApp(15.0F),
                DensityUtils.dpToPxApp(6.0F)
        );
        textView.setBackgroundResource(R.drawable.app_user_first_quick_word_bg);
        ViewGroup.MarginLayoutParams layoutParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.setMarginStart(DensityUtils.dpToPxApp(6.0F));
        textView.setLayoutParams(layoutParams);
        textView.setOnClickListener(new PrivateChatNamedClick(this, word));
        return textView;
    }

    /**
     * With a valid coupon, the free-call icon is bound to onVideoCallPriceClick; otherwise the
     * normal icon is bound to onVoiceCallPriceClick. Both open the same call-type dialog.
     */
    private void addCallInputButton(boolean chatFree) {
        if (chatFree) {
            chatLayout.getInputLayout().c(
                    ImageButtonFactory.createImageButton(this,
                            R.mipmap.app_chat_input_call_free,
                            this::onVideoCallPriceClick
                    )
            );
        } else {
            chatLayout.getInputLayout().c(
                    ImageButtonFactory.createImageButton(this,
                            R.mipmap.app_chat_input_call,
                            this::onVoiceCallPriceClick
                    )
            );
        }
    }

    /**
     * Skips the work when the mode is unchanged and force is false. Otherwise it resets the bar,
     * re-registers this activity for the icon and voice clicks, and adds buttons in a fixed order:
     * album, then WeChat, then call, gift and emoji. Quick words are added last when ApiClient
     * reports them enabled. The WeChat button appears only in modes 1 (flag true) and 2 (flag
     * false); every other mode, including the initial 0, goes to default.
     */
    public void applyInputModeInternal(int mode, boolean hasValidCoupon, boolean force) {
        if (inputMode == mode && !force) return;
        inputMode = mode;
        chatLayout.getInputLayout().s();
        chatLayout.getInputLayout().setIconAndVoiceClickListener(this);

        switch (mode) {
            case 1:
                chatLayout.getInputLayout().k(true);
                chatLayout.getInputLayout().j(true);
                chatLayout.getInputLayout().c(
                        ImageButtonFactory.createImageButton(this,
                                R.mipmap.app_chat_input_album,
                                this::onAlbumClick
                        )
                );
                chatLayout.getInputLayout().c(new WechatInputButton(this, true, this::onChatShortcutClick).getView());
                addCallInputButton(hasValidCoupon);
                chatLayout.getInputLayout().c(
                        new GiftInputButton(this, this::onSendGiftTap).getView()
                );
                chatLayout.getInputLayout().c(
                        ImageButtonFactory.createImageButton(this,
                                R.mipmap.app_chat_input_emoji,
                                this::onEmojiClick
                        )
                );
                if (ApiClient.getInstance().isQuickWordEnabled()) {
                    chatLayout.getInputLayout().c(
                            ImageButtonFactory.createImageButton(this,
                                    R.mipmap.app_chat_input_quick,
                                    this::onQuickWordsShow)
                    );
                }
                break;
            case 2:
                chatLayout.getInputLayout().k(true);
                chatLayout.getInputLayout().j(true);
                chatLayout.getInputLayout().c(
                        ImageButtonFactory.createImageButton(this,
                                R.mipmap.app_chat_input_album,
                                this::onAlbumClick));
                chatLayout.getInputLayout().c(new WechatInputButton(this, false, this::onChatShortcutClick).getView());
                addCallInputButton(hasValidCoupon);
                chatLayout.getInputLayout().c(
                        new GiftInputButton(this, this::onSendGiftTap).getView()
                );
                chatLayout.getInputLayout().c(
                        ImageButtonFactory.createImageButton(this,
                                R.mipmap.app_chat_input_emoji,
                                this::onEmojiClick));
                if (ApiClient.getInstance().isQuickWordEnabled()) {
                    chatLayout.getInputLayout().c(
                            ImageButtonFactory.createImageButton(this,
                                    R.mipmap.app_chat_input_quick,
                                    this::onQuickWordsShow));
                }
                break;
            default:
                chatLayout.getInputLayout().k(true);
                chatLayout.getInputLayout().j(true);
                chatLayout.getInputLayout().c(
                        ImageButtonFactory.createImageButton(this,
                                R.mipmap.app_chat_input_album,
                                this::onAlbumClick));
                addCallInputButton(hasValidCoupon);
                chatLayout.getInputLayout().c(
                        new GiftInputButton(this, this::onSendGiftTap).getView()
                );
                chatLayout.getInputLayout().c(
                        ImageButtonFactory.createImageButton(this,
                                R.mipmap.app_chat_input_emoji,
                                this::onEmojiClick));
                if (ApiClient.getInstance().isQuickWordEnabled()) {
                    chatLayout.getInputLayout().c(
                            ImageButtonFactory.createImageButton(this,
                                    R.mipmap.app_chat_input_quick,
                                    this::onQuickWordsShow));
                }
                break;
        }

    }

    private static final String SEND_GIFT_NUM_IPT = "send_gift_num_input";
    /**
     * At most one gift-count input, keyed by its tag.
     */
    private void showSendGiftNumInput() {
        Fragment preFragment = getSupportFragmentManager().findFragmentByTag(SEND_GIFT_NUM_IPT);
        if (preFragment == null) {
            GiftNumInputDialog f = GiftNumInputDialog.newInstance();
            f.show(getSupportFragmentManager(), SEND_GIFT_NUM_IPT);
        }
    }

    /**
     * Fills the task template with progress, reward and the deadline as formatted by
     * DurationFormatter.
     */
    private String formatTaskReward(TaskInfo taskInfo) {
        return StringFormatter.format(getString(R.string.app_private_chat_user_task_context)
                , taskInfo.getProgress()
                , taskInfo.getReward()
                , DurationFormatter.format(taskInfo.getDeadline()));
    }

    /**
     * A non-null task always shows the bar with its title and a close action. Only the listed
     * types get reward text and a confirm action: 1 opens the task page, 16 settings, 17 the
     * user's own profile, and the rest edit info. Any other type leaves the earlier reward text
     * and confirm listener unchanged. A null task hides the bar.
     */
    private void setTaskInfo(TaskInfo taskInfo) {
        if (taskInfo != null) {
            tvTaskName.setText(R.string.app_private_chat_user_task_title);
            switch (taskInfo.getType()) {
                case 1:
                    tvReward.setText(formatTaskReward(taskInfo));
                    btnConfirm.setOnClickListener(this::openTaskPage);
                    break;
                case 16:
                    tvReward.setText(formatTaskReward(taskInfo));
                    btnConfirm.setOnClickListener(this::openSettingsPage);
                    break;
                case 17:
                    tvReward.setText(formatTaskReward(taskInfo));
                    btnConfirm.setOnClickListener(this::openOwnProfile);
                    break;
                case 18:
                case 19:
                case 20:
                case 21:
                case 27:
                case 30:
                case 34:
                    tvReward.setText(formatTaskReward(taskInfo));
                    btnConfirm.setOnClickListener(this::openEditInfo);
                    break;
                default:
                    break;
            }

            ivCloseTask.setOnClickListener(this::onDismissTask);
            clTask.setVisibility(View.VISIBLE);
        } else {
            clTask.setVisibility(View.GONE);
        }
    }

    /**
     * Checks the shared cache, which onBlacklistChecked fills for this chat when the server
     * reports a blacklist entry.
     */
    private boolean isUserBlocked(long userId) {
        return BlacklistCache.getInstance().getIds().contains(userId);
    }

    /**
     * Fetches the SMS-notice config, disposed on the lifecycle's matching end event. onSmsTzLoaded
     * stores it and then runs the action.
     */
    private void loadSettingsThen(Runnable runnable) {
        ConfigManager.getInstance().getSmsTzConfig()
                .observeOn(AndroidSchedulers.mainThread())
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this)))
                .subscribe((r) -> onSmsTzLoaded(runnable, r),
                        ServiceLocator.getInstance(TransferCallback.class)::onFailure);
    }

    /**
     * Each delivery calls exactly one of onPriceEnabled or onPriceDisabled, then onSettingLoaded,
     * whose default does nothing.
     */
    public interface ChatSettingCallback {
        void onPriceEnabled();

        default void onSettingLoaded() {
        }

        void onPriceDisabled();
    }

    /**
     * mediaType 1 means video and any other value means voice. When pricing is enabled, the wheel
     * is created on first use, filled from the cached config and shown, and picking a row starts
     * the call. When pricing is disabled, the call starts at once without a price.
     */
    private void loadChatSettingThenAct(long userId, int mediaType) {
        if (mediaType == 1) {
            loadChatSetting(new ChatSettingCallback() {
                @Override
                public void onPriceEnabled() {
                    if (videoPricePicker == null) {
                        createVideoPricePicker();
                        showVideoPricePicker();
                    }
                    videoPricePicker.show();
                }

                @Override
                public void onPriceDisabled() {
                    startVideoCall(userId, null);
                }
            });
        } else {
            loadChatSetting(new ChatSettingCallback() {
                @Override
                public void onPriceEnabled() {
                    if (voicePricePicker == null) {
                        createVoicePricePicker();
                        showVoicePricePicker();
                    }
                    voicePricePicker.show();
                }

                @Override
                public void onPriceDisabled() {
                    startVoiceCall(userId, null);
                }
            });
        }
    }

    /**
     * The fetch happens only while settingLoaded is false. applyPriceSetting sets that flag, so
     * later calls reuse the cached titles and priceEnabled without going to the server.
     */
    private void loadChatSetting(ChatSettingCallback callback) {
        Log.d("TAG", "getChatSettingInfo: ");
        if (!settingLoaded && (settingLoadTime == null || System.currentTimeMillis() - settingLoadTime > settingCacheMillis)) {
            ApiClient.getInstance().getChatSettings(chatUserId)
                    .observeOn(AndroidSchedulers.mainThread())
                    .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this)))
                    .subscribe((params) -> onChatSettingLoaded(callback, params),
                            ServiceLocator.getInstance(TransferCallback.class)::onFailure);
            return;
        }
        if (videoPricePicker != null) {
            videoPricePicker.setTitle(videoPriceText);
        }
        if (voicePricePicker != null) {
            voicePricePicker.setTitle(voicePriceText);
        }
        if (Boolean.TRUE.equals(priceEnabled)) {
            callback.onPriceEnabled();
        } else {
            callback.onPriceDisabled();
        }
        callback.onSettingLoaded();
    }

    /**
     * Applies the fetched settings and then reports to the callback through applyPriceSetting.
     */
    private void onChatSettingLoaded(ChatSettingCallback callback, ResetPriceConfigBean params) throws Exception {
        applyPriceSetting(params, callback);
    }

    /**
     * Main-thread subscriber on ApiClient's bus, registered only for gender-0 viewers. A null task
     * in the event hides the bar.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMoLiaoChatTaskChanged(ChatTaskEvent event) {
        setTaskInfo(event.getTaskInfo());
    }

    /**
     * Undoes the listener and bus registrations made in setWindowBackground and loadUserAndTitle,
     * releases the user card provider, and cancels the complaint timer with interrupt.
     */
    @Override
    public void onBeforeDestroy() {
        super.onBeforeDestroy();
        FollowRegistry.unregister(userInfoHelper);
        TextUtil.getInstance().removeListener(this);
        UserCardProvider.getInstance().setListener(null);
        UserCardProvider.getInstance().release();
        GiftReceivedProvider.getInstance().setListener(null);
        MessageProviders.unregister(GiftReceivedProvider.getInstance());
        SystemMessageProvider.getInstance().setListener(null);
        MessageProviders.unregister(SystemMessageProvider.getInstance());
        ApiClient.getInstance().getEventBus().unregister(this);
        UserManager.getInstance().getEventBus().unregister(this);
        ApiRepository.getInstance().getEventBus().unregister(this);

        if (pollingFuture != null && !pollingFuture.isCancelled()) {
            pollingFuture.cancel(true);
        }
    }

    /**
     * Calls the layout's r only when the screen is finishing or destroyed, not on an ordinary
     * pause.
     */
    @Override
    public void onPause() {
        super.onPause();
        if (this.isFinishing() || this.isDestroyed()) {
            chatLayout.r();
        }
    }

    /**
     * Finishes this screen when ChatSession names the same user as current; for example,
     * ChatSession.currentUserId 42 with chatUserId 42 closes it.
     */
    @Override
    public void onResume() {
        super.onResume();
        Long nowChatUserId = ChatSession.currentUserId;
        if (nowChatUserId != null && nowChatUserId.equals(getChatUserId())) {
            finish();
        }
    }

    /**
     * Writes under the extra keys so initBeforeView restores the chat user and the gift flag after
     * recreation.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putLong(EXTRA_CHAT_USER_ID, chatUserId);
        outState.putBoolean(EXTRA_IS_SHOW_SEND_GIFT, showSendGift);
    }

    /**
     * Takes the first entry matching this chat's user from a cache update as chatUser and
     * refreshes all peer-dependent UI. Updates about other users are ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUserInfoMemoryCacheChanged(UserInfoCacheEvent event) {
        for (TUser tUser : (List<TUser>) (List) event.getUsers()) {
            if (tUser != null && tUser.getUserId() == chatUserId) {
                chatUser = tUser;
                updateChatUserInfo();
                break;
            }
        }
    }

    @Override
    public void onPayClick2(Long money) {
        ActivityNavigator.getInstance().toRechargeAmount(this, money);
    }
    /**
     * Shows the button only when the notice is open and never hides it. A null config leaves
     * smsTzBean null and skips the action.
     */
    private void onSmsTzLoaded(Runnable runnable, SmsTzBean r) throws Exception {
        smsTzBean = r;
        if (r != null) {
            if (r.getOpen()) {
                smsTzButton.setVisibility(View.VISIBLE);
            }
            if (runnable != null) {
                runnable.run();
            }
        }
    }

    /**
     * Both requests go through the price-setting check first; 1 selects video and 0 voice.
     */
    @Override
    public void onVideoCallRequest(long userId) {
        loadChatSettingThenAct(userId, 1);
    }
    @Override
    public void onVoiceCallRequest(long userId) {
        loadChatSettingThenAct(userId, 0);
    }

    @Override
    public void onURLClick(String s) {
        ActivityNavigator.getInstance().toWeb(this, s);
    }

    public long getChatUserId() { return chatUserId; }

    @Override
    public void onVoiceCallRequested() {
        loadChatSettingThenAct(chatUserId, 0);
    }

    @Override
    public void onVideoCallRequested() {
        loadChatSettingThenAct(chatUserId, 1);
    }

    /**
     * At most one quick-word dialog, keyed by user_quick_word.
     */
    public void showUserQuickWords() {
        if (getSupportFragmentManager().findFragmentByTag("user_quick_word") == null) {
            UserOftenWordDialog dialog = UserOftenWordDialog.newInstance();
            dialog.show(getSupportFragmentManager(), "user_quick_word");
        }
    }

    /**
     * On success, onCouponLoaded stores the result in hasCoupon and answers the callback. On
     * error, the callback gets false and hasCoupon is left as it was.
     */
    private void loadCoupon(CouponCallback callback) {
        UserManager.getInstance().getCouponInfo(chatUserId)
                .observeOn(AndroidSchedulers.mainThread())
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this)))
                .subscribe((info) -> onCouponLoaded(callback, info), (e) -> onCouponError(callback, e));
    }

    /**
     * Loads the hint shown in the input box, disposed on the lifecycle's matching end event.
     */
    private void loadIntimacyPrice() {
        UserManager.getInstance().getMyChatPrice(chatUserId)
                .observeOn(AndroidSchedulers.mainThread())
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this)))
                .subscribe((price) -> onChatPriceLoaded(price), (e) -> onChatPriceError(e));
    }

    /**
     * Starts the blacklist check in the background, then reads the peer synchronously from
     * ApiRepository as element 0 of a single-id query, which may be null. The chat info gets the
     * IM id, the peer's shown name or an empty name, and type 1. The method then registers the
     * three message providers, shows the info icon, stores the peer and refreshes peer-dependent
     * UI.
     */
    @SuppressLint("CheckResult")
    private void loadUserAndTitle() {
        FriendApi.getBlacklist(chatUserId)
                .observeOn(AndroidSchedulers.mainThread())
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                .subscribe(blacklists -> onBlacklistChecked(blacklists),
                        ServiceLocator.getInstance(TransferCallback.class)::onFailure);
        TUser p = (TUser) ApiRepository.getInstance().getUsers(Collections.singletonList(chatUserId)).get(0);
        ChatInfo chatInfo = new ChatInfo();
        chatInfo.setId(IdUtil.toImUserId(chatUserId));
        if (p != null) {
            chatInfo.setChatName(p.getShowName());
        } else {
            chatInfo.setChatName("");
        }
        chatInfo.setType(1);
        chatLayout.e(chatInfo, this);
        showUserCard();
        showGiftReceivedNotices();
        showSystemNotices();
        chatLayout.getTitleBar().getRightIcon().setVisibility(View.VISIBLE);
        chatLayout.getTitleBar().getRightIcon().setImageResource(R.mipmap.app_club_info_icon);
        chatUser = p;
        updateChatUserInfo();
    }

    /**
     * Adds the peer to BlacklistCache so later call attempts stop at isUserBlocked, shows the
     * notice, then clears and disables the input text and calls the layout's flag methods with
     * true.
     */
    private void onBlacklistChecked(InFriendBlacklists blacklists) throws Exception {
        if (blacklists.getInFriendBlacklist()) {
            BlacklistCache.getInstance().getIds().add(chatUserId);
            ServiceLocator.getInstance(TransferCallback.class).onCancel("黑名单用户无法交流~");
            chatLayout.getInputLayout().l(true);
            chatLayout.getInputLayout().g(true);
            chatLayout.getInputLayout().k(true);
            chatLayout.getInputLayout().h(true);
            chatLayout.getInputLayout().m(true);
            chatLayout.getInputLayout().p(true);
            chatLayout.getInputLayout().o(true);
            chatLayout.getInputLayout().getInputText().setText("");
            chatLayout.getInputLayout().getInputText().setEnabled(false);
            chatLayout.getInputLayout().f();
        }
    }

    /**
     * Binds the complaint bar's confirm and close buttons and schedules onPollingTimeout on
     * Logger's scheduler.
     */
    private void setupTaskView() {

        findViewById(R.id.btn_confirm1).setOnClickListener(new PrivateChatReportClick(this));

        // 5 秒后自动收起投诉提示
        pollingFuture = Logger.getScheduler().schedule(() -> {
            onPollingTimeout();
        }, 5L, TimeUnit.SECONDS);

        findViewById(R.id.iv_close_task1).setOnClickListener(this::onCloseTaskClick);

    }

    /**
     * Runs on the scheduler's thread, so hiding the bar is posted with runOnUiThread, and it ends
     * with the same cleanup as onCloseTaskClick.
     */
    private void onPollingTimeout() {
        try {
            runOnUiThread(this::hideComplaintView);
        } catch (Exception e) {
            e.printStackTrace();
        }
        pollingActive = false;
        if (pollingFuture != null && !pollingFuture.isCancelled()) {
            pollingFuture.cancel(false);
        }
    }

    // Callbacks of the gift, box and quick-word dialogs, each handed to the screen's own handler.

    @Override
    public void onRechargeRequested() {
        // Opens the gift-count input dialog.
        showSendGiftNumInput();
    }

    @Override
    public void onInsufficientBalance() {
        ActivityNavigator.getInstance().toRecharge(this);
    }

    @Override
    public void onGiftNumConfirmed(GiftNumInputDialog dialog, int num) {
        // Applies the typed count to the open gift panel the same way onLevelCheck does.
        onLevelCheck(dialog, num);
    }

    @Override
    public void onExplainRequested2() {
        showBoxNoticeDialog();
    }

    @Override
    public void onEncapsulationRequested() {
        showCreateBoxDialog();
    }

    @Override
    public void onUserSelected(RoomNotice notice) {
        showBoxRecordDialog(notice);
    }

    @Override
    public void onInsufficientCoins2() {
        ActivityNavigator.getInstance().toRecharge(this);
    }

    @Override
    public void onBoxCreated() {
        // Returns the box panel to its previous page once a box is created.
        onBoxBack();
    }

    @Override
    public void onInsufficientCoins() {
        ActivityNavigator.getInstance().toRecharge(this);
    }

    @Override
    public void onWordSelected(String word) {
        onQuickWordSelected(word);
    }

    // Static entry points of app.message.PrivateChatNamedClick (a quick word; the name is the
    // word) and PrivateChatReportClick (the complaint bar's confirm button).

    public static void onNamedClick(PrivateChatActivity activity, String name, View view) {
        // Hands the tapped word to onQuickWordClick, which sends it and hides the strip.
        activity.onQuickWordClick(name, view);
    }

    /**
     * Opens the complaint page for this chat's user.
     */
    public static void onReportClick(PrivateChatActivity activity, View view) {
        activity.onReportRequested(view);
    }

    /**
     * The chat partner's user card at the head of the chat: an item of UserCardProvider (no IM
     * message; it is not a room chat, so room 0), drawn by the chat list while the provider is
     * registered. Tapping the card opens the partner's profile, a photo opens the preview, and
     * a chat tap opens a chat with the card's user unless it is this chat. onBeforeDestroy lets
     * the provider go.
     */
    private void showUserCard() {
        UserCardProvider provider = UserCardProvider.getInstance();
        provider.setListener(new UserCardProvider.UserCardListener() {
            @Override
            public void onAvatarClick(long userId) {
                PrivateChatActivity.this.onAvatarClick(userId);
            }

            @Override
            public void onChatClick(long userId) {
                if (userId != chatUserId) {
                    ActivityNavigator.getInstance().openPrivateChat(PrivateChatActivity.this, userId, false);
                }
            }

            @Override
            public void onPhotoClick(List<AlbumPreviewInfo> mAlbumList, long userId, int position) {
                onImagePreview(mAlbumList, userId, position);
            }
        });
        MessageProviders.register(provider);
        ChatMessageManager.getInstance().addMessage(provider.loadUserCard(new Pair<>(chatUserId, 0L)));
    }

    /**
     * The notice of a gift received in this chat (GiftReceivedProvider, custom message 1000005):
     * its button shows a woman the gifts she received, and offers a man to send one back.
     */
    private void showGiftReceivedNotices() {
        GiftReceivedProvider provider = GiftReceivedProvider.getInstance();
        provider.setListener(new GiftReceivedProvider.GiftClickListener() {
            @Override
            public void onIncomeClick() {
                onGiftReceived();
            }

            @Override
            public void onSendGiftClick() {
                onSendGiftCheck();
            }
        });
        MessageProviders.register(provider);
    }

    /**
     * The chat's notices of what a message cost or earned (SystemMessageProvider, custom messages
     * 1000002, 1000003): the links of the price notice open the tasks (to earn coins) or the
     * recharge screen, the gift hint's link the gift panel.
     */
    private void showSystemNotices() {
        SystemMessageProvider provider = SystemMessageProvider.getInstance();
        provider.setListener(new SystemMessageProvider.SystemMessageListener() {
            @Override
            public void onSendGiftClick() {
                onSendGiftCheck();
            }

            @Override
            public void onMissionClick() {
                ActivityNavigator.getInstance().toUserTask(PrivateChatActivity.this);
            }

            @Override
            public void onRechargeClick(Long userId) {
                onPayClick2(userId);
            }
        });
        MessageProviders.register(provider);
    }
}
