/*
 * Holds a fixed EventBus subscriber index: a static initializer fills one map from subscriber
 * class to the names, event types and thread modes of that class's handler methods.
 * getSubscriberInfo then answers the bus's per-class lookups from that map. When a bus that uses
 * this index registers an object, the library fetches the entry for the object's class and
 * resolves each listed method by name and event type on that class. Posts of a listed type then
 * reach every registered instance that lists it. Every entry runs its handlers on the main thread
 * except the LimitedTimeOfferRechargeDialog entry, which leaves the mode unset.
 */
package app.event;

import app.core.AppContextHolder;

import app.chat.message.GiftSentMessageProvider;

import com.evdarex.datacenter.event.BlackOPTEvent;
import com.evdarex.datacenter.notify.ClubCreatedNotify;
import com.evdarex.datacenter.notify.CycleSystemNoticeChangedNotify;
import com.evdarex.datacenter.notify.EggRewardNotify;
import com.evdarex.datacenter.notify.GameBoxCreatedNotify;
import com.evdarex.datacenter.notify.LuckyGiftPondRewardNotify;
import com.evdarex.datacenter.notify.LuckyGiftRewardNotify;
import com.evdarex.datacenter.notify.MoLiaoCallConsumerNotEnoughMoneyNotify;
import com.evdarex.datacenter.notify.MoLiaoCallConsumerWillNotEnoughMoneyNotify;
import com.evdarex.datacenter.notify.MoLiaoCallCountStartedNotify;
import com.evdarex.datacenter.notify.MoLiaoCallOtherCloseRoomNotify;
import com.evdarex.datacenter.notify.MoLiaoCallOtherJoinRoomFailedNotify;
import com.evdarex.datacenter.notify.MoLiaoCallRefusedNotify;
import com.evdarex.datacenter.notify.MoLiaoCallRoomAdminCloseNotify;
import com.evdarex.datacenter.notify.MoLiaoCallRoomClosedNotify;
import com.evdarex.datacenter.notify.MoLiaoCallRoomPornNotify;
import com.evdarex.datacenter.notify.MoLiaoCallSuccessNotify;
import com.evdarex.datacenter.notify.MoLiaoMQTTCallTimeoutNotify;
import com.evdarex.datacenter.notify.MoLiaoMQTTCharmLevelChangedNotify;
import com.evdarex.datacenter.notify.MoLiaoMQTTInvitationRewardNotify;
import com.evdarex.datacenter.notify.MoLiaoMQTTLevelChangedNotify;
import com.evdarex.datacenter.notify.MoLiaoMQTTMatchTimeoutNotify;
import com.evdarex.datacenter.notify.MoLiaoMQTTPromptNotify;
import com.evdarex.datacenter.notify.RoomGiftSentNotify;
import com.evdarex.datacenter.notify.RoomUserEnterLeaveNotify;
import com.evdarex.datacenter.notify.SystemNoticeNotify;
import com.evdarex.sliao.VoiceSocialApplication;
import com.evdarex.sliao.ui.call.dialog.RecommendVideoApplyDialog;
import com.evdarex.sliao.ui.call.dialog.RecommendVideoCallDialog;
import com.evdarex.sliao.ui.call.dialog.VideoAndVoiceApplyDialog;
import com.evdarex.sliao.ui.call.model.CallDirectVideoRoomViewModel;
import com.evdarex.sliao.ui.call.model.CallDirectLantaRenViewModel;
import com.evdarex.sliao.ui.call.model.CallMatchViewModel;
import com.evdarex.sliao.ui.call.model.CallRobotDirectVideoRoomViewModel;
import com.evdarex.sliao.ui.call.model.CallRobotDirectLantaRenViewModel;
import com.evdarex.sliao.ui.call.model.CallRoomViewModel;
import com.evdarex.sliao.ui.call.model.CallVideoRoomViewModel;
import com.evdarex.sliao.ui.call.model.CallLantaRenViewModel;
import com.evdarex.sliao.ui.dynamic.DynamicDetailActivity;
import com.evdarex.sliao.ui.home.userTask.UserTaskActivity;
import com.evdarex.sliao.ui.main.ExitUnreadDialog;
import com.evdarex.sliao.ui.main.ExitUserDialog;
import com.evdarex.sliao.ui.main.MainActivity;
import app.message.MessageFragment;
import com.evdarex.sliao.ui.message.MessageHomeFragment;
import com.evdarex.sliao.ui.message.MessageSource;
import com.evdarex.sliao.ui.message.MessageTabFragment;
import com.evdarex.sliao.ui.message.PrivateChatActivity;
import com.evdarex.sliao.ui.message.family.FamilyChatActivity;
import com.evdarex.sliao.ui.message.family.HomeFamilyActivity;
import com.evdarex.sliao.ui.message.widget.HeartTitleHelper;
import com.evdarex.sliao.ui.message.widget.UserIntimacyInfoDialog;
import com.evdarex.sliao.ui.mine.AccountSettingsActivity;
import com.evdarex.sliao.ui.mine.EditInformationActivity;
import com.evdarex.sliao.ui.mine.MyVipActivity;
import com.evdarex.sliao.ui.mine.MyVisitorListActivity;
import com.evdarex.sliao.ui.mine.widget.LimitedTimeOfferRechargeDialog;
import com.evdarex.sliao.ui.user.UserHomeActivity;
import com.evdarex.sliao.ui.user.widget.IntimacyLevelUpDialog;
import com.evdarex.sliao.ui.widget.FirstRechargeDiscountCountdownView;

import app.message.VisitorListFragment;

import java.util.HashMap;
import java.util.Map;

import app.chat.input.GiftDiscountController;

import event.LoginEvent;
import app.event.MomentLikeEvent;
import event.LogoutEvent;
import app.events.NeedCertifyEvent;
import app.events.NeedRealPersonEvent;
import app.events.MoLiaoCallStateEvent;
import app.events.NeedUpgradeEvent;
import app.events.FirstRemoteVideoDecodedEvent;
import app.events.NewVisitorNumEvent;
import app.events.LantaRenGiftSentEvent;
import app.events.VideoRoomOtherJoinedEvent;
import app.events.NotEnoughMoneyEvent;
import app.events.LantaRenJoinedEvent;
import app.events.VideoRoomStateEvent;
import app.events.PaySuccessEvent;
import app.events.LantaRenLeavedEvent;
import event.PrivacyAgreedEvent;
import app.events.LantaRenOtherJoinedEvent;
import app.events.CommentCreatedEvent;
import app.events.RegisterEvent;
import event.UserExtendInfoCacheEvent;
import app.events.ConversationTotalUnreadNumEvent;
import app.events.MoLiaoChatTaskChangedEvent;
import app.events.ReplyCreatedEvent;
import app.events.ConversationsChangedEvent;
import app.events.ReplyDeletedEvent;
import event.UserInfoCacheEvent;
import app.events.CustomConversationsEvent;
import app.events.UserIntimacyInfoCacheEvent;
import app.events.UserIntimacyLevelUpEvent;
import app.events.FirstRechargeDiscountDeadlineEvent;
import app.events.MoLiaoFamilyInfoChangedEvent;
import app.events.MoLiaoHomeTaskChangedEvent;
import app.events.ResolvedSystemNotifyAddedEvent;
import app.events.UserOnlineEvent;
import app.events.MatchStateEvent;
import app.events.UserOnlineInfoCacheEvent;
import app.events.GreetConversationsChangedEvent;
import app.events.MoLiaoMedalGottenEvent;
import app.events.MoLiaoMessageTasksChangedEvent;
import app.events.SelfFamilyIdChangedEvent;
import event.VipChangedEvent;
import app.events.HeartbeatEvent;
import app.events.MoLiaoRecommendVideoCallStateEvent;
import event.SelfInfoChangedEvent;
import app.events.IMGreetLimitedEvent;
import app.events.MoLiaoServerStateChangedEvent;
import app.events.IMUnreadLimitedEvent;
import app.events.MoLiaoTaskListChangedEvent;
import app.events.IMVideoCallRefusedLimitedEvent;
import app.events.MoLiaoUserInfoTasksChangedEvent;
import event.SelfUserInfoEvent;
import app.events.InteractiveUnreadEvent;
import app.events.MomentCreatedEvent;
import app.events.IntimacyConversationsChangedEvent;
import event.MomentDeletedEvent;
import app.events.SystemNotifyUnreadNumChangedEvent;
import event.IsNewGiftChangedEvent;
import app.events.AlwaysServiceEvent;
import app.events.AutoGreetStateEvent;
import app.events.BannerChangedEvent;
import app.events.CheckUpdEvent;
import app.events.CommentDeletedEvent;
import app.events.LantaRenStateEvent;
import app.events.QmdEvent;
import app.events.DanmakuEvent;

import app.mine.click.MineFragment;

import org.greenrobot.eventbus.ThreadMode;
import org.greenrobot.eventbus.meta.SimpleSubscriberInfo;
import org.greenrobot.eventbus.meta.SubscriberInfo;
import org.greenrobot.eventbus.meta.SubscriberInfoIndex;
import org.greenrobot.eventbus.meta.SubscriberMethodInfo;

import app.dynamic.list.DynamicListEventListener;
import app.dynamic.list.DynamicListView;

import app.dynamic.DynamicFragment;

import app.home.AutoGreetView;
import app.home.HomeFragment;
import app.home.RecommendCityFragment;

import app.account.LogoutHandler;
import app.notice.SystemNoticeManager;
import app.task.TaskCompletedEvent;
import app.call.CallRoomNotifier;
import app.call.FloatVideoWindow;
import app.game.GameNotifier;
import app.notify.CallOrderNotifier;
import chat.WorldChatManager;

import app.notification.FloatVideoWindowHolder;
import app.notification.CallRequestManager;
import app.notification.RecommendCallManager;
import app.notification.RegisterManager;
import app.notification.UserTaskManager;
import app.notification.SystemNotifyManager;
import app.notification.PaySuccessManager;
import app.notification.UpgradeManager;
import app.notification.InvitationRewardManager;
import app.notification.MqttPromptManager;
import app.notification.RoomUserManager;
import app.notification.ServerStateManager;
import app.notification.IntimacyNotificationManager;
import app.notification.LevelNotificationManager;
import app.notification.MedalNotificationManager;
import app.notification.NotificationStateManager;
import app.notification.CertifyManager;
import app.notification.ImLimitManager;
import app.notification.AutoGreetManager;

/** Maps each subscriber class to its subscriber methods. */
public class SubscriberIndex implements SubscriberInfoIndex {
    /**
     * Keyed by the exact Class object, so a lookup matches only a listed class itself, never its
     * subclasses. It is public, static and mutable, so any change to it is seen by every
     * getSubscriberInfo call.
     */
    public static final Map<Class<?>, SubscriberInfo> SUBSCRIBER_INDEX;

    static {
        // The map must be created before the addIndex calls below, because each of them puts into
        // this field. Moving this assignment after them would throw NullPointerException during
        // class initialization.
        SUBSCRIBER_INDEX = new HashMap<Class<?>, SubscriberInfo>();

        // Each method string must name a method declared on the class whose single parameter is
        // exactly the listed event type. The library resolves it by that name and type when an
        // instance registers, and the register call throws if nothing matches. Renaming or
        // retyping a handler therefore needs the same change here.
        addIndex(new SimpleSubscriberInfo(CallRoomViewModel.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onLantaRenGiftSent", LantaRenGiftSentEvent.class, ThreadMode.MAIN),
        }));

        // LogoutEvent is listed by many classes in this index. All entries use the default
        // priority, so the bus calls their handlers in the order the instances registered, not in
        // the order these entries appear.
        addIndex(new SimpleSubscriberInfo(LogoutHandler.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onLogout", LogoutEvent.class, ThreadMode.MAIN),
        }));

        // No other entry takes RoomUserEnterLeaveNotify, so a registered RoomUserManager instance
        // is the only receiver this index gives that notify.
        addIndex(new SimpleSubscriberInfo(RoomUserManager.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onRoomUserEnterLeaveNotify", RoomUserEnterLeaveNotify.class, ThreadMode.MAIN),
        }));

        // This class's own entry lists no room-state, billing or close notifies. Through this
        // entry it reacts only to MoLiaoCallSuccessNotify.
        addIndex(new SimpleSubscriberInfo(CallRobotDirectLantaRenViewModel.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onMoLiaoCallSuccess", MoLiaoCallSuccessNotify.class, ThreadMode.MAIN),
        }));

        // Five of these notify types also appear in CallVideoRoomViewModel's entry, and some
        // appear in FloatVideoWindow's. For example, one MoLiaoCallConsumerNotEnoughMoneyNotify
        // post reaches all three classes when an instance of each is registered.
        // MoLiaoCallRoomPornNotify is absent from this list.
        addIndex(new SimpleSubscriberInfo(CallLantaRenViewModel.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onMoLiaoCallLantaRenStateChanged", LantaRenStateEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onMoLiaoCallLantaRenOtherJoined", LantaRenOtherJoinedEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onMoLiaoCallCountStarted", MoLiaoCallCountStartedNotify.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onMoLiaoCallConsumerWillNotEnoughMoney", MoLiaoCallConsumerWillNotEnoughMoneyNotify.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onMoLiaoCallOtherJoinRoomFailed", MoLiaoCallOtherJoinRoomFailedNotify.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onMoLiaoCallConsumerNotEnoughMoney", MoLiaoCallConsumerNotEnoughMoneyNotify.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onMoLiaoCallOtherCloseRoom", MoLiaoCallOtherCloseRoomNotify.class, ThreadMode.MAIN),
        }));

        // Handles both LantaRenStateEvent and VideoRoomStateEvent, plus login, logout and call
        // and match state. A registered instance therefore sees state changes from either kind of
        // room and across sessions.
        addIndex(new SimpleSubscriberInfo(FloatVideoWindowHolder.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onLogin", LoginEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onLogout", LogoutEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onAlwaysServiceOpenedChanged", AlwaysServiceEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onLantaRenJoined", LantaRenJoinedEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onLantaRenLeaved", LantaRenLeavedEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onMoLiaoCallStateChanged", MoLiaoCallStateEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onMoLiaoMatchStateChanged", MatchStateEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onMoLiaoCallLantaRenStateChanged", LantaRenStateEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onMoLiaoCallVideoRoomStateChanged", VideoRoomStateEvent.class, ThreadMode.MAIN),
        }));

        // Combines self-user updates, match state, call success and match timeout. This is the
        // only entry that takes MoLiaoMQTTMatchTimeoutNotify. MatchStateEvent also goes to
        // FloatVideoWindowHolder.
        addIndex(new SimpleSubscriberInfo(CallMatchViewModel.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onSelfUserInfoChanged", SelfUserInfoEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onMoLiaoMatchStateChanged", MatchStateEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onMoLiaoCallSuccess", MoLiaoCallSuccessNotify.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onMoLiaoMQTTMatchTimeout", MoLiaoMQTTMatchTimeoutNotify.class, ThreadMode.MAIN),
        }));

        // The only listener here for IsNewGiftChangedEvent, which is imported from the plain event
        // package rather than app.events.
        addIndex(new SimpleSubscriberInfo(GiftDiscountController.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onIsNewGiftChanged", IsNewGiftChangedEvent.class, ThreadMode.MAIN),
        }));

        // Listens to four user caches. It is the only entry that takes UserOnlineInfoCacheEvent or
        // UserIntimacyInfoCacheEvent, so changes to those caches reach only this helper through
        // this index.
        addIndex(new SimpleSubscriberInfo(HeartTitleHelper.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onSelfUserInfoChanged", SelfUserInfoEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onUserInfoMemoryCacheChanged", UserInfoCacheEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onUserOnlineInfoMemoryCacheChanged", UserOnlineInfoCacheEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onUserIntimacyInfoMemoryCacheChanged", UserIntimacyInfoCacheEvent.class, ThreadMode.MAIN),
        }));

        // Lists the same six moment, comment and reply handlers, in the same order, as
        // DynamicListEventListener and DynamicListView, but without onHeartbeat. A
        // CommentCreatedEvent post therefore reaches all three classes when each has a registered
        // instance.
        addIndex(new SimpleSubscriberInfo(DynamicDetailActivity.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onMomentDeleted", MomentDeletedEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onMomentLike", MomentLikeEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onCommentCreated", CommentCreatedEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onCommentDeleted", CommentDeletedEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onReplyCreated", ReplyCreatedEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onReplyDeleted", ReplyDeletedEvent.class, ThreadMode.MAIN),
        }));

        // Only this entry takes SystemNoticeNotify and CycleSystemNoticeChangedNotify. Login and
        // logout appear alongside them in the same entry.
        addIndex(new SimpleSubscriberInfo(SystemNoticeManager.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onLogin", LoginEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onLogout", LogoutEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onSystemNotice", SystemNoticeNotify.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onCycleSystemNoticeChanged", CycleSystemNoticeChangedNotify.class, ThreadMode.MAIN),
        }));

        // Takes SelfUserInfoEvent, the self-profile event shared with several dialogs, activities
        // and fragments in this index. MyVisitorListActivity lists the same single handler.
        addIndex(new SimpleSubscriberInfo(VisitorListFragment.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onSelfUserInfoChanged", SelfUserInfoEvent.class, ThreadMode.MAIN),
        }));

        // Takes PrivacyAgreedEvent, as RegisterManager also does. It also takes login and logout,
        // so both receive a privacy-agreed post when registered.
        addIndex(new SimpleSubscriberInfo(VoiceSocialApplication.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onPrivacyAgreed", PrivacyAgreedEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onLogin", LoginEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onLogout", LogoutEvent.class, ThreadMode.MAIN),
        }));

        // Takes ResolvedSystemNotifyAddedEvent, listed only here, plus LogoutEvent.
        addIndex(new SimpleSubscriberInfo(SystemNotifyManager.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onResolvedSystemNotifyAdded", ResolvedSystemNotifyAddedEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onLogout", LogoutEvent.class, ThreadMode.MAIN),
        }));

        // Seven handlers feed this fragment. The method name
        // onCustomConversationsChangedEventUnreadNumChanged is matched literally, and it takes the
        // same CustomConversationsEvent that MessageSource handles as
        // onCustomConversationsChanged. QmdEvent is also listed by MessageTabFragment and
        // MainActivity.
        addIndex(new SimpleSubscriberInfo(MessageFragment.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onSystemNotifyUnreadNumChanged", SystemNotifyUnreadNumChangedEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onMoLiaoMessageTasksChangedEvent", MoLiaoMessageTasksChangedEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onNewVisitorNumChanged", NewVisitorNumEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onBannerChangedEvent", BannerChangedEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onConversationTotalUnreadNumChanged", ConversationTotalUnreadNumEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onCustomConversationsChangedEventUnreadNumChanged", CustomConversationsEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onQmdEvent", QmdEvent.class, ThreadMode.MAIN),
        }));

        // The event type is written with its full name, event.AutoGreetStateChangedEvent.
        // AutoGreetManager's onAutoGreetStateChanged lists AutoGreetStateEvent instead, so each
        // handler is matched against its own listed type.
        addIndex(new SimpleSubscriberInfo(AutoGreetView.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onAutoGreetStateChanged", event.AutoGreetStateChangedEvent.class, ThreadMode.MAIN),
        }));

        // Same two handlers as RecommendVideoApplyDialog: self-user changes and the user info
        // memory cache.
        addIndex(new SimpleSubscriberInfo(UserIntimacyInfoDialog.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onSelfUserInfoChanged", SelfUserInfoEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onUserInfoMemoryCacheChanged", UserInfoCacheEvent.class, ThreadMode.MAIN),
        }));

        // Takes SelfInfoChangedEvent, a different type from the SelfUserInfoEvent most
        // profile-related entries use. This is the only entry listing it.
        addIndex(new SimpleSubscriberInfo(AccountSettingsActivity.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onSelfInfoChanged", SelfInfoChangedEvent.class, ThreadMode.MAIN),
        }));

        // The only entry for PaySuccessEvent, so a payment success post reaches only
        // PaySuccessManager through this index.
        addIndex(new SimpleSubscriberInfo(PaySuccessManager.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onPaySuccess", PaySuccessEvent.class, ThreadMode.MAIN),
        }));

        // Lists the same three handlers as CallDirectVideoRoomViewModel. MoLiaoCallRefusedNotify
        // also reaches CallRoomNotifier, under the different method name
        // onMoLiaoCallRefusedNotify.
        addIndex(new SimpleSubscriberInfo(CallDirectLantaRenViewModel.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onMoLiaoCallStateChanged", MoLiaoCallStateEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onMoLiaoCallRefused", MoLiaoCallRefusedNotify.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onMoLiaoMQTTCallTimeout", MoLiaoMQTTCallTimeoutNotify.class, ThreadMode.MAIN),
        }));

        // One of many entries for UserInfoCacheEvent, so a single cache post fans out to every
        // registered instance of those classes.
        addIndex(new SimpleSubscriberInfo(GiftSentMessageProvider.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onUserInfoMemoryCacheChanged", UserInfoCacheEvent.class, ThreadMode.MAIN),
        }));

        // The only listener for MoLiaoRecommendVideoCallStateEvent.
        addIndex(new SimpleSubscriberInfo(RecommendCallManager.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onMoLiaoRecommendVideoCallStateChanged", MoLiaoRecommendVideoCallStateEvent.class, ThreadMode.MAIN),
        }));

        // TaskCompletedEvent comes from app.task and is listed only here. LogoutEvent is shared
        // with many entries.
        addIndex(new SimpleSubscriberInfo(UserTaskManager.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onLogout", LogoutEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onUserTaskCompleted", TaskCompletedEvent.class, ThreadMode.MAIN),
        }));

        // Its single handler takes QmdEvent, which MessageFragment and MainActivity also list.
        addIndex(new SimpleSubscriberInfo(MessageTabFragment.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onQmdEvent", QmdEvent.class, ThreadMode.MAIN),
        }));

        // The only entry taking MoLiaoServerStateChangedEvent.
        addIndex(new SimpleSubscriberInfo(ServerStateManager.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onMoLiaoServerStateChanged", MoLiaoServerStateChangedEvent.class, ThreadMode.MAIN),
        }));

        // Same pair as UserIntimacyInfoDialog, so a self-user or user-cache post updates both
        // dialogs when both are registered.
        addIndex(new SimpleSubscriberInfo(RecommendVideoApplyDialog.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onSelfUserInfoChanged", SelfUserInfoEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onUserInfoMemoryCacheChanged", UserInfoCacheEvent.class, ThreadMode.MAIN),
        }));

        // The handler string onMoLiaoCallVideoRoomStateChange differs from
        // FloatVideoWindowHolder's onMoLiaoCallVideoRoomStateChanged, and each must match its own
        // class's method exactly. FirstRemoteVideoDecodedEvent and VideoRoomOtherJoinedEvent are
        // listed only here.
        addIndex(new SimpleSubscriberInfo(CallVideoRoomViewModel.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onMoLiaoCallVideoRoomStateChange", VideoRoomStateEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onMoLiaoCallVideoRoomFirstRemoteVideoDecoded", FirstRemoteVideoDecodedEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onMoLiaoCallVideoRoomOtherJoined", VideoRoomOtherJoinedEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onMoLiaoCallCountStarted", MoLiaoCallCountStartedNotify.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onMoLiaoCallConsumerWillNotEnoughMoney", MoLiaoCallConsumerWillNotEnoughMoneyNotify.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onMoLiaoCallOtherJoinRoomFailed", MoLiaoCallOtherJoinRoomFailedNotify.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onMoLiaoCallConsumerNotEnoughMoney", MoLiaoCallConsumerNotEnoughMoneyNotify.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onMoLiaoCallOtherCloseRoom", MoLiaoCallOtherCloseRoomNotify.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onMoLiaoCallRoomPorn", MoLiaoCallRoomPornNotify.class, ThreadMode.MAIN),
        }));

        // Shares the count-started, other-close, admin-close and room-closed notifies with
        // FloatVideoWindow, under the same method names. It also takes MoLiaoCallRefusedNotify,
        // which FloatVideoWindow does not.
        addIndex(new SimpleSubscriberInfo(CallRoomNotifier.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onMoLiaoCallCountStarted", MoLiaoCallCountStartedNotify.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onMoLiaoCallOtherCloseRoomNotify", MoLiaoCallOtherCloseRoomNotify.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onMoLiaoCallRoomAdminCloseNotify", MoLiaoCallRoomAdminCloseNotify.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onMoLiaoCallRoomClosedNotify", MoLiaoCallRoomClosedNotify.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onMoLiaoCallRefusedNotify", MoLiaoCallRefusedNotify.class, ThreadMode.MAIN),
        }));

        // Only login and logout, like WorldChatManager's entry.
        addIndex(new SimpleSubscriberInfo(AppContextHolder.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onLogin", LoginEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onLogout", LogoutEvent.class, ThreadMode.MAIN),
        }));

        // This uses the two-argument SubscriberMethodInfo constructor, so the handler gets the
        // library default mode, POSTING, and runs on whichever thread posts. For example, a
        // FirstRechargeDiscountDeadlineEvent posted from a worker thread runs this handler on that
        // worker, while FirstRechargeDiscountCountdownView's handler for the same post runs on the
        // main thread.
        addIndex(new SimpleSubscriberInfo(LimitedTimeOfferRechargeDialog.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onFirstRechargeDiscountDeadlineChanged", FirstRechargeDiscountDeadlineEvent.class),
        }));

        // A single user-cache handler, so the dialog refreshes only on UserInfoCacheEvent.
        addIndex(new SimpleSubscriberInfo(ExitUnreadDialog.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onUserInfoMemoryCacheChanged", UserInfoCacheEvent.class, ThreadMode.MAIN),
        }));

        // Takes app.event.FamilyInfoEvent, named in full and in this file's own package. The
        // imported MoLiaoFamilyInfoChangedEvent is not the type listed here.
        addIndex(new SimpleSubscriberInfo(FamilyChatActivity.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onMoLiaoFamilyInfoChanged", app.event.FamilyInfoEvent.class, ThreadMode.MAIN),
        }));

        // Both onMoLiaoCallOtherCloseRoom and onMoLiaoCallOtherCloseRoomNotify take
        // MoLiaoCallOtherCloseRoomNotify. One post of that notify therefore calls two methods on
        // the same registered instance.
        addIndex(new SimpleSubscriberInfo(FloatVideoWindow.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onMoLiaoCallOtherCloseRoom", MoLiaoCallOtherCloseRoomNotify.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onMoLiaoCallRoomPorn", MoLiaoCallRoomPornNotify.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onMoLiaoCallOtherCloseRoomNotify", MoLiaoCallOtherCloseRoomNotify.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onMoLiaoCallRoomAdminCloseNotify", MoLiaoCallRoomAdminCloseNotify.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onMoLiaoCallConsumerNotEnoughMoney", MoLiaoCallConsumerNotEnoughMoneyNotify.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onMoLiaoCallCountStarted", MoLiaoCallCountStartedNotify.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onMoLiaoCallOtherJoinRoomFailed", MoLiaoCallOtherJoinRoomFailedNotify.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onMoLiaoCallRoomClosedNotify", MoLiaoCallRoomClosedNotify.class, ThreadMode.MAIN),
        }));

        // The only entry for MoLiaoMQTTInvitationRewardNotify, paired with a logout handler.
        addIndex(new SimpleSubscriberInfo(InvitationRewardManager.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onLogout", LogoutEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onMoLiaoMQTTInvitationReward", MoLiaoMQTTInvitationRewardNotify.class, ThreadMode.MAIN),
        }));

        // Same single SelfUserInfoEvent handler as VisitorListFragment.
        addIndex(new SimpleSubscriberInfo(MyVisitorListActivity.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onSelfUserInfoChanged", SelfUserInfoEvent.class, ThreadMode.MAIN),
        }));

        // MomentCreatedEvent is listed only here. MomentDeletedEvent, from the plain event
        // package, is shared with the moment detail and list entries.
        addIndex(new SimpleSubscriberInfo(UserHomeActivity.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onMomentCreated", MomentCreatedEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onMomentDeleted", MomentDeletedEvent.class, ThreadMode.MAIN),
        }));

        // Takes AutoGreetStateEvent, not the event.AutoGreetStateChangedEvent that AutoGreetView
        // lists.
        addIndex(new SimpleSubscriberInfo(AutoGreetManager.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onAutoGreetStateChanged", AutoGreetStateEvent.class, ThreadMode.MAIN),
        }));

        // Runs on the main thread, unlike LimitedTimeOfferRechargeDialog's handler for the same
        // deadline event.
        addIndex(new SimpleSubscriberInfo(FirstRechargeDiscountCountdownView.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onFirstRechargeDiscountDeadlineChanged", FirstRechargeDiscountDeadlineEvent.class, ThreadMode.MAIN),
        }));

        // The only entry for all three IM limit events.
        addIndex(new SimpleSubscriberInfo(ImLimitManager.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onIMUnreadLimited", IMUnreadLimitedEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onIMGreetLimited", IMGreetLimitedEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onIMVideoCallRefusedLimited", IMVideoCallRefusedLimitedEvent.class, ThreadMode.MAIN),
        }));

        // RegisterEvent is listed only here. PrivacyAgreedEvent and LoginEvent are shared with
        // VoiceSocialApplication and others.
        addIndex(new SimpleSubscriberInfo(RegisterManager.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onPrivacyAgreed", PrivacyAgreedEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onRegister", RegisterEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onLogin", LoginEvent.class, ThreadMode.MAIN),
        }));

        // Same pair of cache handlers as VideoAndVoiceApplyDialog and ExitUserDialog.
        // UserExtendInfoCacheEvent is listed only by these three.
        addIndex(new SimpleSubscriberInfo(RecommendVideoCallDialog.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onUserInfoMemoryCacheChanged", UserInfoCacheEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onUserExtendInfoMemoryCacheChanged", UserExtendInfoCacheEvent.class, ThreadMode.MAIN),
        }));

        // The chat-task handler takes events.ChatTaskEvent, named in full. It is not the imported
        // MoLiaoChatTaskChangedEvent.
        addIndex(new SimpleSubscriberInfo(PrivateChatActivity.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onMoLiaoChatTaskChanged", events.ChatTaskEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onUserInfoMemoryCacheChanged", UserInfoCacheEvent.class, ThreadMode.MAIN),
        }));

        // Eight handlers that mix logout with game and gift notifies. RoomGiftSentNotify, the
        // lucky-gift rewards and BlackOPTEvent, handled by onInBlack, are listed only in this
        // entry.
        addIndex(new SimpleSubscriberInfo(GameNotifier.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onLogout", LogoutEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onGameReward", EggRewardNotify.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onClubCreated", ClubCreatedNotify.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onLuckyGiftReward", LuckyGiftRewardNotify.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onLuckyGiftPondReward", LuckyGiftPondRewardNotify.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onGameBoxCreated", GameBoxCreatedNotify.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onRoomGiftSent", RoomGiftSentNotify.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onInBlack", BlackOPTEvent.class, ThreadMode.MAIN),
        }));

        // Has only onMoLiaoCallSuccess, the same single handler as
        // CallRobotDirectLantaRenViewModel. CallMatchViewModel also takes
        // MoLiaoCallSuccessNotify, so one post reaches all three classes when their instances are
        // registered.
        addIndex(new SimpleSubscriberInfo(CallRobotDirectVideoRoomViewModel.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onMoLiaoCallSuccess", MoLiaoCallSuccessNotify.class, ThreadMode.MAIN),
        }));

        // InteractiveUnreadEvent also reaches MainActivity. BannerChangedEvent also reaches
        // MessageFragment and MessageHomeFragment.
        addIndex(new SimpleSubscriberInfo(DynamicFragment.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onInteractiveUnreadNumChanged", InteractiveUnreadEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onBannerChangedEvent", BannerChangedEvent.class, ThreadMode.MAIN),
        }));

        // VipChangedEvent is shared with MyVipActivity. NewVisitorNumEvent also goes to
        // MessageFragment, MessageHomeFragment and MainActivity.
        addIndex(new SimpleSubscriberInfo(MineFragment.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onSelfUserInfoChanged", SelfUserInfoEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onNewVisitorNumChanged", NewVisitorNumEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onVipChanged", VipChangedEvent.class, ThreadMode.MAIN),
        }));

        // Takes event.HomeTaskEvent, named in full. It is not the imported
        // MoLiaoHomeTaskChangedEvent.
        addIndex(new SimpleSubscriberInfo(RecommendCityFragment.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onMoLiaoHomeTaskChangedEvent", event.HomeTaskEvent.class, ThreadMode.MAIN),
        }));

        // Eight handlers, mostly unread counters. UserOnlineEvent, CheckUpdEvent and DanmakuEvent
        // are listed only in this entry.
        addIndex(new SimpleSubscriberInfo(MainActivity.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onInteractiveUnreadNumChanged", InteractiveUnreadEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onSystemNotifyUnreadNumChanged", SystemNotifyUnreadNumChangedEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onConversationTotalUnreadNumChanged", ConversationTotalUnreadNumEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onNewVisitorNumChanged", NewVisitorNumEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onQmdEvent", QmdEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onUserOnlineEvent", UserOnlineEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onCheckUpdEvent", CheckUpdEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onDanmakuEvent", DanmakuEvent.class, ThreadMode.MAIN),
        }));

        // The user-cache and extended-user-cache pair, identical to RecommendVideoCallDialog's
        // entry.
        addIndex(new SimpleSubscriberInfo(VideoAndVoiceApplyDialog.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onUserInfoMemoryCacheChanged", UserInfoCacheEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onUserExtendInfoMemoryCacheChanged", UserExtendInfoCacheEvent.class, ThreadMode.MAIN),
        }));

        // Identical method list, in the same order, to DynamicListView. A HeartbeatEvent reaches
        // only these two classes.
        addIndex(new SimpleSubscriberInfo(DynamicListEventListener.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onMomentDeleted", MomentDeletedEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onMomentLike", MomentLikeEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onCommentCreated", CommentCreatedEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onCommentDeleted", CommentDeletedEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onReplyCreated", ReplyCreatedEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onReplyDeleted", ReplyDeletedEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onHeartbeat", HeartbeatEvent.class, ThreadMode.MAIN),
        }));

        // The only listener for SelfFamilyIdChangedEvent.
        addIndex(new SimpleSubscriberInfo(HomeFamilyActivity.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onSelfFamilyIdChanged", SelfFamilyIdChangedEvent.class, ThreadMode.MAIN),
        }));

        // The handler names match MessageFragment's, but the first two take
        // events.SystemNotifyUnreadEvent and events.MessageTasksChangedEvent. So a
        // SystemNotifyUnreadNumChangedEvent post reaches MessageFragment and MainActivity, while
        // this entry lists a different type.
        addIndex(new SimpleSubscriberInfo(MessageHomeFragment.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onSystemNotifyUnreadNumChanged", events.SystemNotifyUnreadEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onMoLiaoMessageTasksChangedEvent", events.MessageTasksChangedEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onNewVisitorNumChanged", NewVisitorNumEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onBannerChangedEvent", BannerChangedEvent.class, ThreadMode.MAIN),
        }));

        // Lists VIP changes first and then self-user changes. Order within an entry does not set
        // handler priority, which stays at the default.
        addIndex(new SimpleSubscriberInfo(MyVipActivity.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onVipChanged", VipChangedEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onSelfUserInfoChanged", SelfUserInfoEvent.class, ThreadMode.MAIN),
        }));

        // Lists only LoginEvent and has no logout handler in this index.
        addIndex(new SimpleSubscriberInfo(CallOrderNotifier.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onLogin", LoginEvent.class, ThreadMode.MAIN),
        }));

        // The only entry for ConversationsChangedEvent, GreetConversationsChangedEvent and
        // IntimacyConversationsChangedEvent. CustomConversationsEvent is shared with
        // MessageFragment.
        addIndex(new SimpleSubscriberInfo(MessageSource.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onConversationsChanged", ConversationsChangedEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onGreetConversationsChanged", GreetConversationsChangedEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onCustomConversationsChanged", CustomConversationsEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onIntimacyConversationsChanged", IntimacyConversationsChangedEvent.class, ThreadMode.MAIN),
        }));

        // MoLiaoTaskListChangedEvent also reaches HomeFragment, so one task-list post updates both
        // when both are registered.
        addIndex(new SimpleSubscriberInfo(UserTaskActivity.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onMoLiaoTaskListChanged", MoLiaoTaskListChangedEvent.class, ThreadMode.MAIN),
        }));

        // Same three handlers as CallDirectLantaRenViewModel. MoLiaoMQTTCallTimeoutNotify is
        // listed only by these two.
        addIndex(new SimpleSubscriberInfo(CallDirectVideoRoomViewModel.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onMoLiaoCallStateChanged", MoLiaoCallStateEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onMoLiaoCallRefused", MoLiaoCallRefusedNotify.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onMoLiaoMQTTCallTimeout", MoLiaoMQTTCallTimeoutNotify.class, ThreadMode.MAIN),
        }));

        // The only entry for NeedCertifyEvent and NeedRealPersonEvent.
        addIndex(new SimpleSubscriberInfo(CertifyManager.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onNeedCertify", NeedCertifyEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onNeedRealPerson", NeedRealPersonEvent.class, ThreadMode.MAIN),
        }));

        // Takes UserInfoCacheEvent, not UserIntimacyLevelUpEvent. The level-up event goes to
        // IntimacyNotificationManager.
        addIndex(new SimpleSubscriberInfo(IntimacyLevelUpDialog.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onUserInfoMemoryCacheChanged", UserInfoCacheEvent.class, ThreadMode.MAIN),
        }));

        // Same seven handlers as DynamicListEventListener, including the shared HeartbeatEvent.
        addIndex(new SimpleSubscriberInfo(DynamicListView.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onMomentDeleted", MomentDeletedEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onMomentLike", MomentLikeEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onCommentCreated", CommentCreatedEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onCommentDeleted", CommentDeletedEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onReplyCreated", ReplyCreatedEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onReplyDeleted", ReplyDeletedEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onHeartbeat", HeartbeatEvent.class, ThreadMode.MAIN),
        }));

        // Its only handler is for LogoutEvent.
        addIndex(new SimpleSubscriberInfo(NotificationStateManager.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onLogout", LogoutEvent.class, ThreadMode.MAIN),
        }));

        // NotEnoughMoneyEvent is an app.events type, distinct from the MoLiao not-enough-money
        // notifies handled by the call room entries.
        addIndex(new SimpleSubscriberInfo(CallRequestManager.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onNotEnoughMoney", NotEnoughMoneyEvent.class, ThreadMode.MAIN),
        }));

        // MoLiaoMedalGottenEvent is listed only here, together with logout.
        addIndex(new SimpleSubscriberInfo(MedalNotificationManager.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onLogout", LogoutEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onMoLiaoMedalGotten", MoLiaoMedalGottenEvent.class, ThreadMode.MAIN),
        }));

        // Takes event.UserInfoTasksChangedEvent, named in full. It is not the imported
        // MoLiaoUserInfoTasksChangedEvent.
        addIndex(new SimpleSubscriberInfo(EditInformationActivity.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onMoLiaoUserInfoTasksChanged", event.UserInfoTasksChangedEvent.class, ThreadMode.MAIN),
        }));

        // Login and logout only, like AppContextHolder.
        addIndex(new SimpleSubscriberInfo(WorldChatManager.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onLogin", LoginEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onLogout", LogoutEvent.class, ThreadMode.MAIN),
        }));

        // The only entry for both level-changed notifies, plus logout.
        addIndex(new SimpleSubscriberInfo(LevelNotificationManager.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onLogout", LogoutEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onLevelChanged", MoLiaoMQTTLevelChangedNotify.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onCharmLevelChanged", MoLiaoMQTTCharmLevelChangedNotify.class, ThreadMode.MAIN),
        }));

        // The only listener for UserIntimacyLevelUpEvent.
        addIndex(new SimpleSubscriberInfo(IntimacyNotificationManager.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onLogout", LogoutEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onUserIntimacyLevelUp", UserIntimacyLevelUpEvent.class, ThreadMode.MAIN),
        }));

        // Same cache pair as RecommendVideoCallDialog and VideoAndVoiceApplyDialog.
        addIndex(new SimpleSubscriberInfo(ExitUserDialog.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onUserInfoMemoryCacheChanged", UserInfoCacheEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onUserExtendInfoMemoryCacheChanged", UserExtendInfoCacheEvent.class, ThreadMode.MAIN),
        }));

        // Shares MoLiaoTaskListChangedEvent with UserTaskActivity.
        addIndex(new SimpleSubscriberInfo(HomeFragment.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onMoLiaoTaskListChanged", MoLiaoTaskListChangedEvent.class, ThreadMode.MAIN),
        }));

        // The only listener for NeedUpgradeEvent.
        addIndex(new SimpleSubscriberInfo(UpgradeManager.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onNeedUpgrade", NeedUpgradeEvent.class, ThreadMode.MAIN),
        }));

        // The only entry for MoLiaoMQTTPromptNotify, listed before its logout handler.
        addIndex(new SimpleSubscriberInfo(MqttPromptManager.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onMoLiaoMQTTPrompt", MoLiaoMQTTPromptNotify.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onLogout", LogoutEvent.class, ThreadMode.MAIN),
        }));

    }

    /**
     * Adds or replaces the entry for info's subscriber class. HashMap.put overwrites, so a second
     * call for a class already listed drops that class's earlier methods rather than merging them.
     * For example, adding CallRoomViewModel again with one other method would leave
     * onLantaRenGiftSent unregistered. Because this is public and static, calls made after the
     * static block reach the same map that lookups use.
     */
    public static void addIndex(SubscriberInfo info) {
        // A null info throws NullPointerException here before anything is stored.
        SUBSCRIBER_INDEX.put(info.getSubscriberClass(), info);
    }

    /**
     * Instance method over the static map, so every instance of this index returns the same
     * entries. A null result tells the library this class has no index entry, and the library then
     * finds that class's handlers by reflection instead.
     */
    @Override
    public SubscriberInfo getSubscriberInfo(Class<?> subscriberClass) {
        // Exact-class lookup: CallRoomViewModel.class yields its one-method entry, while a
        // subclass of it, having no key of its own, yields null.
        SubscriberInfo info = SUBSCRIBER_INDEX.get(subscriberClass);
        if (info != null) {
            return info;
        } else {
            // Reached for any class the map lacks, including classes never added through addIndex.
            return null;
        }
    }
}
