/*
 * Maps subscriber classes to prebuilt EventBus metadata, so the bus finds each class's handler
 * methods by name and event type without scanning the class. A static block fills one shared map
 * through putSubscriberInfo. ChatManager.init hands an instance of this index to the global bus
 * and to each chat client's bus, and those buses call getSubscriberInfo when an object registers.
 * Each entry gives a method name, an event class and sometimes a thread mode; entries without a
 * mode use the library default, which runs the handler synchronously on the posting thread.
 */
package app.chat;

import com.evdarex.datacenter.notify.RoomSeatStandUpNotify;

import core.ServerConfigManager;
import core.VoiceRoomSubscriber;

import data.DataSubscriber;
import data.LoginSubscriber;
import data.ServerConfigSubscriber;

import event.AdventureConfigChangedEvent;
import app.events.AlwaysServiceEvent;
import event.ApiConfigChangedEvent;
import event.CallNotifyOpenChangedEvent;
import app.event.ConfigChangedEvent;
import event.ConversationUnreadNumChangedEvent;
import app.event.ExtendInfoSavedEvent;
import event.FirstRechargeDiscountDeadlineChangedEvent;
import event.GroupInfoChangedEvent;
import app.events.IMGreetLimitedEvent;
import app.events.IMUnreadLimitedEvent;
import app.events.IMVideoCallRefusedLimitedEvent;
import app.event.InteractiveAddedEvent;
import app.events.InteractiveUnreadEvent;
import event.IsNewGiftChangedEvent;
import event.LoginEvent;
import event.LogoutEvent;
import app.events.MatchStateEvent;
import event.ModuleForceLogoutEvent;
import app.events.MoLiaoCallStateEvent;
import event.MoLiaoDicsChangedEvent;
import app.events.MoLiaoFamilyInfoChangedEvent;
import app.events.MoLiaoRecommendVideoCallStateEvent;
import event.MoLiaoServerStateEvent;
import event.MqttNotifyEvent;
import app.events.NeedCertifyEvent;
import app.events.NeedRealPersonEvent;
import app.events.NeedUpgradeEvent;
import app.events.NotEnoughMoneyEvent;
import event.PrivacyAgreedEvent;
import event.PrivilegeConfigChangedEvent;
import event.ReportSecurityTokenEvent;
import event.SearchHistoryChangedEvent;
import event.SelfDiamondChangedEvent;
import app.events.SelfFamilyIdChangedEvent;
import event.SelfInfoChangedEvent;
import event.SelfMusicListChangedEvent;
import event.SelfUserExtendInfoEvent;
import event.SelfUserInfoEvent;
import event.ServerConfigChangedEvent;
import event.SystemNotifyAddedEvent;
import app.events.SystemNotifyUnreadNumChangedEvent;
import event.TokenInvalidEvent;
import event.ToneAddedEvent;
import event.ToneOpenedChangedEvent;
import event.ToneRemovedEvent;
import event.ToneSettedEvent;
import event.ToneUpdatedEvent;
import event.UserDressInfoChangedEvent;
import event.UserExtendInfoCacheEvent;
import event.UserInfoCacheEvent;
import app.events.UserIntimacyInfoCacheEvent;
import app.events.UserOnlineInfoCacheEvent;
import event.UserTUserDressInfoChangedEvent;
import app.event.UsersSavedEvent;
import event.VipChangedEvent;
import event.VoiceConfigChangedEvent;
import event.VoiceRoomConfigChangedEvent;
import event.VoiceRoomLeavedEvent;
import event.VoiceRoomRefreshedEvent;

import java.util.HashMap;
import java.util.Map;

import manager.ClearCacheSubscriber;
import manager.GroupSubscriber;
import app.notice.ApiClient;
import app.notice.ApiRepository;
import app.notice.ConfigManager;
import manager.ConversationRepository;
import manager.FriendManager;
import app.notice.GiftRepository;
import manager.LoginManager;
import app.notice.MessageCenter2;
import app.notice.NotifyManager;
import manager.PrivilegeManager;
import app.notice.SearchHistoryManager;
import manager.SelfInfoManager;
import app.notice.SurfaceManager;
import app.notice.AppState;
import app.notice.VideoCallManager;
import app.notice.UserManager;
import app.notice.CallOrderManager;
import manager.CallStateManager;

import org.greenrobot.eventbus.ThreadMode;

import subscriber.ChatSubscriber;
import subscriber.PrivacySubscriber;
import subscriber.LogoutSubscriber;
import subscriber.UserCacheSubscriber;
import subscriber.UserDressSubscriber;
import subscriber.UserExtendSubscriber;
import subscriber.UserInfoCacheSubscriber;
import subscriber.UserInfoSubscriber;

import app.task.TaskCenter;
import org.greenrobot.eventbus.meta.SimpleSubscriberInfo;
import org.greenrobot.eventbus.meta.SubscriberInfo;
import org.greenrobot.eventbus.meta.SubscriberInfoIndex;
import org.greenrobot.eventbus.meta.SubscriberMethodInfo;

/**
 * 订阅者索引，按订阅类登记其订阅方法
 */
public class EventSubscriberIndex implements SubscriberInfoIndex {

    /**
     * Static, so every index instance reads the same entries; keyed by subscriber class, one entry
     * per class.
     */
    public static final Map<Class<?>, SubscriberInfo> subscriberInfos = new HashMap<>();

    static {
        // The boolean is the shouldCheckSuperclass flag of SimpleSubscriberInfo. Each name must
        // match a method declared on the class that takes that single event type, or registering
        // the subscriber fails. MAIN_ORDERED always queues the call to the main thread, even when
        // the event is posted there, so handlers keep post order.
        putSubscriberInfo(new SimpleSubscriberInfo(LoginManager.class, true, new SubscriberMethodInfo[]{
                new SubscriberMethodInfo("onLogout", LogoutEvent.class),
                new SubscriberMethodInfo("onMQTTTNotify", MqttNotifyEvent.class, ThreadMode.MAIN_ORDERED),
        }));
        // ServerConfigChangedEvent also reaches ServerConfigManager and ConfigManager below; this
        // handler runs on the main thread, while those two run on the posting thread.
        putSubscriberInfo(new SimpleSubscriberInfo(ServerConfigSubscriber.class, true, new SubscriberMethodInfo[]{
                new SubscriberMethodInfo("onServerConfigChanged", ServerConfigChangedEvent.class, ThreadMode.MAIN),
        }));
        putSubscriberInfo(new SimpleSubscriberInfo(ServerConfigManager.class, true, new SubscriberMethodInfo[]{
                new SubscriberMethodInfo("onServerConfigChanged", ServerConfigChangedEvent.class),
        }));
        // CallNotifyOpenChangedEvent also reaches NotifyManager, which gets it on the posting
        // thread, while this class gets every event on the main thread.
        putSubscriberInfo(new SimpleSubscriberInfo(ConversationRepository.class, true, new SubscriberMethodInfo[]{
                new SubscriberMethodInfo("onLogin", LoginEvent.class, ThreadMode.MAIN),
                new SubscriberMethodInfo("onLogout", LogoutEvent.class, ThreadMode.MAIN),
                new SubscriberMethodInfo("onConversationTotalUnreadNumChanged", ConversationUnreadNumChangedEvent.class, ThreadMode.MAIN),
                new SubscriberMethodInfo("onCallNotifyOpenChanged", CallNotifyOpenChangedEvent.class, ThreadMode.MAIN),
        }));
        // Only logout is handled here, on the main thread like most logout entries in this table.
        putSubscriberInfo(new SimpleSubscriberInfo(SurfaceManager.class, true, new SubscriberMethodInfo[]{
                new SubscriberMethodInfo("onLogout", LogoutEvent.class, ThreadMode.MAIN),
        }));
        // With no mode, onSearchHistoryChanged runs inside the post call on the poster's thread,
        // before post returns.
        putSubscriberInfo(new SimpleSubscriberInfo(SearchHistoryManager.class, true, new SubscriberMethodInfo[]{
                new SubscriberMethodInfo("onSearchHistoryChanged", SearchHistoryChangedEvent.class),
        }));
        // Login and logout both delivered on the main thread.
        putSubscriberInfo(new SimpleSubscriberInfo(TaskCenter.class, true, new SubscriberMethodInfo[]{
                new SubscriberMethodInfo("onLogin", LoginEvent.class, ThreadMode.MAIN),
                new SubscriberMethodInfo("onLogout", LogoutEvent.class, ThreadMode.MAIN),
        }));
        // Both interactive events are handled on the posting thread.
        putSubscriberInfo(new SimpleSubscriberInfo(MessageCenter2.class, true, new SubscriberMethodInfo[]{
                new SubscriberMethodInfo("onInteractiveUnreadNumChanged", InteractiveUnreadEvent.class),
                new SubscriberMethodInfo("onInteractiveAdded", InteractiveAddedEvent.class),
        }));
        // SelfInfoManager, CallStateManager, VideoCallManager and CallOrderManager each take an
        // overlapping set of match, call and server-state events, all on the main thread;
        // ChatManager.init runs init on all four.
        putSubscriberInfo(new SimpleSubscriberInfo(SelfInfoManager.class, true, new SubscriberMethodInfo[]{
                new SubscriberMethodInfo("onMoLiaoMatchStateChanged", MatchStateEvent.class, ThreadMode.MAIN),
                new SubscriberMethodInfo("onMoLiaoRecommendVideoCallStateChanged", MoLiaoRecommendVideoCallStateEvent.class, ThreadMode.MAIN),
                new SubscriberMethodInfo("onMoLiaoServerStateChanged", MoLiaoServerStateEvent.class, ThreadMode.MAIN),
                new SubscriberMethodInfo("onLogout", LogoutEvent.class, ThreadMode.MAIN),
        }));
        // Dress changes arrive here as UserDressInfoChangedEvent; the separate
        // UserTUserDressInfoChangedEvent goes to ApiRepository.
        putSubscriberInfo(new SimpleSubscriberInfo(UserDressSubscriber.class, true, new SubscriberMethodInfo[]{
                new SubscriberMethodInfo("onUserDressInfoChanged", UserDressInfoChangedEvent.class, ThreadMode.MAIN),
                new SubscriberMethodInfo("onLogout", LogoutEvent.class, ThreadMode.MAIN),
        }));
        // Unlike most login and logout entries, these run on the posting thread.
        putSubscriberInfo(new SimpleSubscriberInfo(FriendManager.class, true, new SubscriberMethodInfo[]{
                new SubscriberMethodInfo("onLogin", LoginEvent.class),
                new SubscriberMethodInfo("onLogout", LogoutEvent.class),
        }));
        // Delivery is decided by the event type, not the method name: onLantaRenRefreshed receives
        // VoiceRoomRefreshedEvent, and RoomSeatStandUpNotify is used directly as an event class.
        putSubscriberInfo(new SimpleSubscriberInfo(VoiceRoomSubscriber.class, true, new SubscriberMethodInfo[]{
                new SubscriberMethodInfo("onSelfMusicListChanged", SelfMusicListChangedEvent.class, ThreadMode.MAIN),
                new SubscriberMethodInfo("onRoomSeatStandUp", RoomSeatStandUpNotify.class, ThreadMode.MAIN),
                new SubscriberMethodInfo("onLantaRenRefreshed", VoiceRoomRefreshedEvent.class, ThreadMode.MAIN),
        }));
        // All three config events run on the posting thread; ServerConfigChangedEvent is shared
        // with two other entries.
        putSubscriberInfo(new SimpleSubscriberInfo(ConfigManager.class, true, new SubscriberMethodInfo[]{
                new SubscriberMethodInfo("onServerConfigChanged", ServerConfigChangedEvent.class),
                new SubscriberMethodInfo("onApiConfigChanged", ApiConfigChangedEvent.class),
                new SubscriberMethodInfo("onPrivilegeConfigChanged", PrivilegeConfigChangedEvent.class),
        }));
        // Same server-state and logout events as SelfInfoManager, plus MoLiaoCallStateEvent.
        putSubscriberInfo(new SimpleSubscriberInfo(CallStateManager.class, true, new SubscriberMethodInfo[]{
                new SubscriberMethodInfo("onMoLiaoCallStateChanged", MoLiaoCallStateEvent.class, ThreadMode.MAIN),
                new SubscriberMethodInfo("onMoLiaoRecommendVideoCallStateChanged", MoLiaoRecommendVideoCallStateEvent.class, ThreadMode.MAIN),
                new SubscriberMethodInfo("onMoLiaoServerStateChanged", MoLiaoServerStateEvent.class, ThreadMode.MAIN),
                new SubscriberMethodInfo("onLogout", LogoutEvent.class, ThreadMode.MAIN),
        }));
        // Seven main-thread handlers: login, logout, four memory-cache change events and the
        // family-info change.
        putSubscriberInfo(new SimpleSubscriberInfo(UserCacheSubscriber.class, true, new SubscriberMethodInfo[]{
                new SubscriberMethodInfo("onLogin", LoginEvent.class, ThreadMode.MAIN),
                new SubscriberMethodInfo("onLogout", LogoutEvent.class, ThreadMode.MAIN),
                new SubscriberMethodInfo("onUserInfoMemoryCacheChanged", UserInfoCacheEvent.class, ThreadMode.MAIN),
                new SubscriberMethodInfo("onUserExtendInfoMemoryCacheChanged", UserExtendInfoCacheEvent.class, ThreadMode.MAIN),
                new SubscriberMethodInfo("onUserOnlineInfoMemoryCacheChanged", UserOnlineInfoCacheEvent.class, ThreadMode.MAIN),
                new SubscriberMethodInfo("onUserIntimacyInfoMemoryCacheChanged", UserIntimacyInfoCacheEvent.class, ThreadMode.MAIN),
                new SubscriberMethodInfo("onMoLiaoFamilyInfoChanged", MoLiaoFamilyInfoChangedEvent.class, ThreadMode.MAIN),
        }));
        // Logout only, on the main thread.
        putSubscriberInfo(new SimpleSubscriberInfo(UserInfoCacheSubscriber.class, true, new SubscriberMethodInfo[]{
                new SubscriberMethodInfo("onLogout", LogoutEvent.class, ThreadMode.MAIN),
        }));
        // Group changes run on the posting thread.
        putSubscriberInfo(new SimpleSubscriberInfo(GroupSubscriber.class, true, new SubscriberMethodInfo[]{
                new SubscriberMethodInfo("onGroupInfoChanged", GroupInfoChangedEvent.class),
        }));
        // ExtendInfoSavedEvent also reaches UserManager on the main thread and ApiRepository on
        // the posting thread.
        putSubscriberInfo(new SimpleSubscriberInfo(UserExtendSubscriber.class, true, new SubscriberMethodInfo[]{
                new SubscriberMethodInfo("onUserExtendInfoChanged", ExtendInfoSavedEvent.class, ThreadMode.MAIN),
                new SubscriberMethodInfo("onLogout", LogoutEvent.class, ThreadMode.MAIN),
        }));
        // The largest entry. Self-info, diamond, VIP and tone events run on the posting thread;
        // login, logout, room-leave and the two save events run on the main thread.
        putSubscriberInfo(new SimpleSubscriberInfo(UserManager.class, true, new SubscriberMethodInfo[]{
                new SubscriberMethodInfo("onSelfUserInfoChanged", SelfUserInfoEvent.class),
                new SubscriberMethodInfo("onSelfUserExtendInfoChanged", SelfUserExtendInfoEvent.class),
                new SubscriberMethodInfo("onSelfInfoChanged", SelfInfoChangedEvent.class),
                new SubscriberMethodInfo("onSelfFamilyIdChanged", SelfFamilyIdChangedEvent.class),
                new SubscriberMethodInfo("onSelfDiamondChanged", SelfDiamondChangedEvent.class),
                new SubscriberMethodInfo("onFirstRechargeDiscountDeadlineChanged", FirstRechargeDiscountDeadlineChangedEvent.class),
                new SubscriberMethodInfo("onVipChanged", VipChangedEvent.class),
                new SubscriberMethodInfo("onToneSetted", ToneSettedEvent.class),
                new SubscriberMethodInfo("onToneAdded", ToneAddedEvent.class),
                new SubscriberMethodInfo("onToneRemoved", ToneRemovedEvent.class),
                new SubscriberMethodInfo("onToneUpdated", ToneUpdatedEvent.class),
                new SubscriberMethodInfo("onToneOpenedChanged", ToneOpenedChangedEvent.class),
                new SubscriberMethodInfo("onLogin", LoginEvent.class, ThreadMode.MAIN),
                new SubscriberMethodInfo("onLogout", LogoutEvent.class, ThreadMode.MAIN),
                new SubscriberMethodInfo("onLantaRenLeaved", VoiceRoomLeavedEvent.class, ThreadMode.MAIN),
                new SubscriberMethodInfo("onUserInfoChanged", UsersSavedEvent.class, ThreadMode.MAIN),
                new SubscriberMethodInfo("onUserExtendInfoChanged", ExtendInfoSavedEvent.class, ThreadMode.MAIN),
        }));
        // UsersSavedEvent also reaches UserManager and ApiRepository.
        putSubscriberInfo(new SimpleSubscriberInfo(UserInfoSubscriber.class, true, new SubscriberMethodInfo[]{
                new SubscriberMethodInfo("onUserInfoChanged", UsersSavedEvent.class, ThreadMode.MAIN),
                new SubscriberMethodInfo("onLogout", LogoutEvent.class, ThreadMode.MAIN),
        }));
        // Logout only, on the main thread.
        putSubscriberInfo(new SimpleSubscriberInfo(DataSubscriber.class, true, new SubscriberMethodInfo[]{
                new SubscriberMethodInfo("onLogout", LogoutEvent.class, ThreadMode.MAIN),
        }));
        // The only entry for ModuleForceLogoutEvent, the event BaseChatClient.postStatus posts.
        // MqttNotifyEvent also goes to LoginManager, and both use MAIN_ORDERED.
        putSubscriberInfo(new SimpleSubscriberInfo(AppState.class, true, new SubscriberMethodInfo[]{
                new SubscriberMethodInfo("onTokenInvalid", TokenInvalidEvent.class, ThreadMode.MAIN),
                new SubscriberMethodInfo("onNeedCertify", NeedCertifyEvent.class, ThreadMode.MAIN),
                new SubscriberMethodInfo("onNeedRealPerson", NeedRealPersonEvent.class, ThreadMode.MAIN),
                new SubscriberMethodInfo("onNeedUpgrade", NeedUpgradeEvent.class, ThreadMode.MAIN),
                new SubscriberMethodInfo("onNotEnoughMoney", NotEnoughMoneyEvent.class, ThreadMode.MAIN),
                new SubscriberMethodInfo("onIMUnreadLimited", IMUnreadLimitedEvent.class, ThreadMode.MAIN),
                new SubscriberMethodInfo("onIMGreetLimited", IMGreetLimitedEvent.class, ThreadMode.MAIN),
                new SubscriberMethodInfo("onIMVideoCallRefusedLimited", IMVideoCallRefusedLimitedEvent.class, ThreadMode.MAIN),
                new SubscriberMethodInfo("onReportSecurityTokenEvent", ReportSecurityTokenEvent.class, ThreadMode.MAIN),
                new SubscriberMethodInfo("onModuleForceLogout", ModuleForceLogoutEvent.class, ThreadMode.MAIN),
                new SubscriberMethodInfo("onMQTTTNotify", MqttNotifyEvent.class, ThreadMode.MAIN_ORDERED),
        }));
        // Match, call, server-state and logout events, all on the main thread.
        putSubscriberInfo(new SimpleSubscriberInfo(VideoCallManager.class, true, new SubscriberMethodInfo[]{
                new SubscriberMethodInfo("onMoLiaoMatchStateChanged", MatchStateEvent.class, ThreadMode.MAIN),
                new SubscriberMethodInfo("onMoLiaoCallStateChanged", MoLiaoCallStateEvent.class, ThreadMode.MAIN),
                new SubscriberMethodInfo("onMoLiaoServerStateChanged", MoLiaoServerStateEvent.class, ThreadMode.MAIN),
                new SubscriberMethodInfo("onLogout", LogoutEvent.class, ThreadMode.MAIN),
        }));
        // Takes the recommend-call event instead of the server-state event that VideoCallManager
        // takes.
        putSubscriberInfo(new SimpleSubscriberInfo(CallOrderManager.class, true, new SubscriberMethodInfo[]{
                new SubscriberMethodInfo("onMoLiaoMatchStateChanged", MatchStateEvent.class, ThreadMode.MAIN),
                new SubscriberMethodInfo("onMoLiaoCallStateChanged", MoLiaoCallStateEvent.class, ThreadMode.MAIN),
                new SubscriberMethodInfo("onMoLiaoRecommendVideoCallStateChanged", MoLiaoRecommendVideoCallStateEvent.class, ThreadMode.MAIN),
                new SubscriberMethodInfo("onLogout", LogoutEvent.class, ThreadMode.MAIN),
        }));
        // Login and logout on the main thread.
        putSubscriberInfo(new SimpleSubscriberInfo(LoginSubscriber.class, true, new SubscriberMethodInfo[]{
                new SubscriberMethodInfo("onLogin", LoginEvent.class, ThreadMode.MAIN),
                new SubscriberMethodInfo("onLogout", LogoutEvent.class, ThreadMode.MAIN),
        }));
        // When an index entry exists, EventBus takes the thread mode from it rather than from the
        // @Subscribe annotation, so this entry and the annotation on ChatManager.onPrivacyAgreed
        // must agree.
        putSubscriberInfo(new SimpleSubscriberInfo(ChatManager.class, true, new SubscriberMethodInfo[]{
                new SubscriberMethodInfo("onPrivacyAgreed", PrivacyAgreedEvent.class, ThreadMode.MAIN),
        }));
        // All three notify events run on the posting thread; CallNotifyOpenChangedEvent is shared
        // with ConversationRepository.
        putSubscriberInfo(new SimpleSubscriberInfo(NotifyManager.class, true, new SubscriberMethodInfo[]{
                new SubscriberMethodInfo("onSystemNotifyUnreadNumChanged", SystemNotifyUnreadNumChangedEvent.class),
                new SubscriberMethodInfo("onSystemNotifyAdded", SystemNotifyAddedEvent.class),
                new SubscriberMethodInfo("onCallNotifyOpenChanged", CallNotifyOpenChangedEvent.class),
        }));
        // All five handlers, including onLogout, run on the posting thread.
        putSubscriberInfo(new SimpleSubscriberInfo(ApiClient.class, true, new SubscriberMethodInfo[]{
                new SubscriberMethodInfo("onAlwaysServiceOpenedChanged", AlwaysServiceEvent.class),
                new SubscriberMethodInfo("onIsNewGiftChanged", IsNewGiftChangedEvent.class),
                new SubscriberMethodInfo("onMoLiaoConfigChangedEvent", ConfigChangedEvent.class),
                new SubscriberMethodInfo("onMoLiaoDicsChangedEvent", MoLiaoDicsChangedEvent.class),
                new SubscriberMethodInfo("onLogout", LogoutEvent.class),
        }));
        // Logout only, on the main thread.
        putSubscriberInfo(new SimpleSubscriberInfo(PrivilegeManager.class, true, new SubscriberMethodInfo[]{
                new SubscriberMethodInfo("onLogout", LogoutEvent.class, ThreadMode.MAIN),
        }));
        // Logout only, on the main thread.
        putSubscriberInfo(new SimpleSubscriberInfo(ClearCacheSubscriber.class, true, new SubscriberMethodInfo[]{
                new SubscriberMethodInfo("onLogout", LogoutEvent.class, ThreadMode.MAIN),
        }));
        // Logout only, on the main thread.
        putSubscriberInfo(new SimpleSubscriberInfo(LogoutSubscriber.class, true, new SubscriberMethodInfo[]{
                new SubscriberMethodInfo("onLogout", LogoutEvent.class, ThreadMode.MAIN),
        }));
        // Saved user, extend and dress events, all on the posting thread.
        putSubscriberInfo(new SimpleSubscriberInfo(ApiRepository.class, true, new SubscriberMethodInfo[]{
                new SubscriberMethodInfo("onUserInfoChanged", UsersSavedEvent.class),
                new SubscriberMethodInfo("onUserExtendInfoChanged", ExtendInfoSavedEvent.class),
                new SubscriberMethodInfo("onUserTUserDressInfoChanged", UserTUserDressInfoChangedEvent.class),
        }));
        // PrivacyAgreedEvent is shared with ChatManager, and ReportSecurityTokenEvent with
        // AppState.
        putSubscriberInfo(new SimpleSubscriberInfo(PrivacySubscriber.class, true, new SubscriberMethodInfo[]{
                new SubscriberMethodInfo("onPrivacyAgreed", PrivacyAgreedEvent.class, ThreadMode.MAIN),
                new SubscriberMethodInfo("onReportSecurityTokenEvent", ReportSecurityTokenEvent.class, ThreadMode.MAIN),
        }));
        // Login and logout on the main thread.
        putSubscriberInfo(new SimpleSubscriberInfo(ChatSubscriber.class, true, new SubscriberMethodInfo[]{
                new SubscriberMethodInfo("onLogin", LoginEvent.class, ThreadMode.MAIN),
                new SubscriberMethodInfo("onLogout", LogoutEvent.class, ThreadMode.MAIN),
        }));
        // Three config events, all on the posting thread.
        putSubscriberInfo(new SimpleSubscriberInfo(GiftRepository.class, true, new SubscriberMethodInfo[]{
                new SubscriberMethodInfo("onVoiceConfigChanged", VoiceConfigChangedEvent.class),
                new SubscriberMethodInfo("onLantaRenConfigChanged", VoiceRoomConfigChangedEvent.class),
                new SubscriberMethodInfo("onAdventureConfigChanged", AdventureConfigChangedEvent.class),
        }));
    }

    /**
     * put replaces any earlier entry for the same class, so a class listed twice keeps only its
     * last method set.
     */
    public static void putSubscriberInfo(SubscriberInfo subscriberInfo) {
        subscriberInfos.put(subscriberInfo.getSubscriberClass(), subscriberInfo);
    }

    @Override
    public SubscriberInfo getSubscriberInfo(Class<?> subscriberClass) {
        // Unlisted classes yield null; EventBus then finds that class's @Subscribe methods by
        // reflection instead.
        SubscriberInfo info = subscriberInfos.get(subscriberClass);
        if (info != null) {
            return info;
        } else {
            return null;
        }
    }
}
