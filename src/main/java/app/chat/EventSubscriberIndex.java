package app.chat;

import com.evdarex.datacenter.notify.RoomSeatStandUpNotify;

import core.ServerConfigManager;
import core.VoiceRoomSubscriber;

import data.DataSubscriber;
import data.LoginSubscriber;
import data.ServerConfigSubscriber;

import event.AdventureConfigChangedEvent;
import event.AlwaysServiceEvent;
import event.ApiConfigChangedEvent;
import event.CallNotifyOpenChangedEvent;
import event.ConfigChangedEvent;
import event.ConversationUnreadNumChangedEvent;
import event.ExtendInfoSavedEvent;
import event.FirstRechargeDiscountDeadlineChangedEvent;
import event.GroupInfoChangedEvent;
import event.IMGreetLimitedEvent;
import event.IMUnreadLimitedEvent;
import event.IMVideoCallRefusedLimitedEvent;
import event.InteractiveAddedEvent;
import event.InteractiveUnreadEvent;
import event.IsNewGiftChangedEvent;
import event.LoginEvent;
import event.LogoutEvent;
import event.MatchStateEvent;
import event.ModuleForceLogoutEvent;
import event.MoLiaoCallStateEvent;
import event.MoLiaoDicsChangedEvent;
import event.MoLiaoFamilyInfoChangedEvent;
import event.MoLiaoRecommendVideoCallStateEvent;
import event.MoLiaoServerStateEvent;
import event.MqttNotifyEvent;
import event.NeedCertifyEvent;
import event.NeedRealPersonEvent;
import event.NeedUpgradeEvent;
import event.NotEnoughMoneyEvent;
import event.PrivacyAgreedEvent;
import event.PrivilegeConfigChangedEvent;
import event.ReportSecurityTokenEvent;
import event.SearchHistoryChangedEvent;
import event.SelfDiamondChangedEvent;
import event.SelfFamilyIdChangedEvent;
import event.SelfInfoChangedEvent;
import event.SelfMusicListChangedEvent;
import event.SelfUserExtendInfoEvent;
import event.SelfUserInfoEvent;
import event.ServerConfigChangedEvent;
import event.SystemNotifyAddedEvent;
import event.SystemNotifyUnreadNumChangedEvent;
import event.TokenInvalidEvent;
import event.ToneAddedEvent;
import event.ToneOpenedChangedEvent;
import event.ToneRemovedEvent;
import event.ToneSettedEvent;
import event.ToneUpdatedEvent;
import event.UserDressInfoChangedEvent;
import event.UserExtendInfoCacheEvent;
import event.UserInfoCacheEvent;
import event.UserIntimacyInfoCacheEvent;
import event.UserOnlineInfoCacheEvent;
import event.UserTUserDressInfoChangedEvent;
import event.UsersSavedEvent;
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

/**
 * 订阅者索引，按订阅类登记其订阅方法
 */
public class EventSubscriberIndex implements yr.d_2 {

    /**
     * The static block below fills this map once. A second entry for the same key replaces the
     * first, so each class needs one entry that lists all of its methods.
     */
    public static final Map<Class<?>, yr.c_2> subscriberInfos = new HashMap<>();

    static {
        // Method names are plain strings matched against the class, as with
        // ChatManager.onPrivacyAgreed, so a rename must be mirrored here. Under greenrobot
        // EventBus, MAIN_ORDERED always queues to the main thread. MAIN runs at once when posted
        // from the main thread. AppState uses MAIN_ORDERED for the same event.
        putSubscriberInfo(new yr.b_2(LoginManager.class, true, new yr.e_2[]{
                new yr.e_2("onLogout", LogoutEvent.class),
                new yr.e_2("onMQTTTNotify", MqttNotifyEvent.class, ThreadMode.MAIN_ORDERED),
        }));
        // ServerConfigChangedEvent reaches three classes. This one gives MAIN, while
        // ServerConfigManager and ConfigManager give no thread mode.
        putSubscriberInfo(new yr.b_2(ServerConfigSubscriber.class, true, new yr.e_2[]{
                new yr.e_2("onServerConfigChanged", ServerConfigChangedEvent.class, ThreadMode.MAIN),
        }));
        putSubscriberInfo(new yr.b_2(ServerConfigManager.class, true, new yr.e_2[]{
                new yr.e_2("onServerConfigChanged", ServerConfigChangedEvent.class),
        }));
        // NotifyManager also lists CallNotifyOpenChangedEvent, without a thread mode.
        putSubscriberInfo(new yr.b_2(ConversationRepository.class, true, new yr.e_2[]{
                new yr.e_2("onLogin", LoginEvent.class, ThreadMode.MAIN),
                new yr.e_2("onLogout", LogoutEvent.class, ThreadMode.MAIN),
                new yr.e_2("onConversationTotalUnreadNumChanged", ConversationUnreadNumChangedEvent.class, ThreadMode.MAIN),
                new yr.e_2("onCallNotifyOpenChanged", CallNotifyOpenChangedEvent.class, ThreadMode.MAIN),
        }));
        putSubscriberInfo(new yr.b_2(SurfaceManager.class, true, new yr.e_2[]{
                new yr.e_2("onLogout", LogoutEvent.class, ThreadMode.MAIN),
        }));
        putSubscriberInfo(new yr.b_2(SearchHistoryManager.class, true, new yr.e_2[]{
                new yr.e_2("onSearchHistoryChanged", SearchHistoryChangedEvent.class),
        }));
        putSubscriberInfo(new yr.b_2(TaskCenter.class, true, new yr.e_2[]{
                new yr.e_2("onLogin", LoginEvent.class, ThreadMode.MAIN),
                new yr.e_2("onLogout", LogoutEvent.class, ThreadMode.MAIN),
        }));
        putSubscriberInfo(new yr.b_2(MessageCenter2.class, true, new yr.e_2[]{
                new yr.e_2("onInteractiveUnreadNumChanged", InteractiveUnreadEvent.class),
                new yr.e_2("onInteractiveAdded", InteractiveAddedEvent.class),
        }));
        // SelfInfoManager, CallStateManager, VideoCallManager and CallOrderManager share the
        // MoLiao match, call and server state events, all on MAIN. ChatManager.init calls init()
        // on each of them.
        putSubscriberInfo(new yr.b_2(SelfInfoManager.class, true, new yr.e_2[]{
                new yr.e_2("onMoLiaoMatchStateChanged", MatchStateEvent.class, ThreadMode.MAIN),
                new yr.e_2("onMoLiaoRecommendVideoCallStateChanged", MoLiaoRecommendVideoCallStateEvent.class, ThreadMode.MAIN),
                new yr.e_2("onMoLiaoServerStateChanged", MoLiaoServerStateEvent.class, ThreadMode.MAIN),
                new yr.e_2("onLogout", LogoutEvent.class, ThreadMode.MAIN),
        }));
        putSubscriberInfo(new yr.b_2(UserDressSubscriber.class, true, new yr.e_2[]{
                new yr.e_2("onUserDressInfoChanged", UserDressInfoChangedEvent.class, ThreadMode.MAIN),
                new yr.e_2("onLogout", LogoutEvent.class, ThreadMode.MAIN),
        }));
        putSubscriberInfo(new yr.b_2(FriendManager.class, true, new yr.e_2[]{
                new yr.e_2("onLogin", LoginEvent.class),
                new yr.e_2("onLogout", LogoutEvent.class),
        }));
        // RoomSeatStandUpNotify is the only listed type outside the event package.
        putSubscriberInfo(new yr.b_2(VoiceRoomSubscriber.class, true, new yr.e_2[]{
                new yr.e_2("onSelfMusicListChanged", SelfMusicListChangedEvent.class, ThreadMode.MAIN),
                new yr.e_2("onRoomSeatStandUp", RoomSeatStandUpNotify.class, ThreadMode.MAIN),
                new yr.e_2("onLantaRenRefreshed", VoiceRoomRefreshedEvent.class, ThreadMode.MAIN),
        }));
        putSubscriberInfo(new yr.b_2(ConfigManager.class, true, new yr.e_2[]{
                new yr.e_2("onServerConfigChanged", ServerConfigChangedEvent.class),
                new yr.e_2("onApiConfigChanged", ApiConfigChangedEvent.class),
                new yr.e_2("onPrivilegeConfigChanged", PrivilegeConfigChangedEvent.class),
        }));
        putSubscriberInfo(new yr.b_2(CallStateManager.class, true, new yr.e_2[]{
                new yr.e_2("onMoLiaoCallStateChanged", MoLiaoCallStateEvent.class, ThreadMode.MAIN),
                new yr.e_2("onMoLiaoRecommendVideoCallStateChanged", MoLiaoRecommendVideoCallStateEvent.class, ThreadMode.MAIN),
                new yr.e_2("onMoLiaoServerStateChanged", MoLiaoServerStateEvent.class, ThreadMode.MAIN),
                new yr.e_2("onLogout", LogoutEvent.class, ThreadMode.MAIN),
        }));
        putSubscriberInfo(new yr.b_2(UserCacheSubscriber.class, true, new yr.e_2[]{
                new yr.e_2("onLogin", LoginEvent.class, ThreadMode.MAIN),
                new yr.e_2("onLogout", LogoutEvent.class, ThreadMode.MAIN),
                new yr.e_2("onUserInfoMemoryCacheChanged", UserInfoCacheEvent.class, ThreadMode.MAIN),
                new yr.e_2("onUserExtendInfoMemoryCacheChanged", UserExtendInfoCacheEvent.class, ThreadMode.MAIN),
                new yr.e_2("onUserOnlineInfoMemoryCacheChanged", UserOnlineInfoCacheEvent.class, ThreadMode.MAIN),
                new yr.e_2("onUserIntimacyInfoMemoryCacheChanged", UserIntimacyInfoCacheEvent.class, ThreadMode.MAIN),
                new yr.e_2("onMoLiaoFamilyInfoChanged", MoLiaoFamilyInfoChangedEvent.class, ThreadMode.MAIN),
        }));
        putSubscriberInfo(new yr.b_2(UserInfoCacheSubscriber.class, true, new yr.e_2[]{
                new yr.e_2("onLogout", LogoutEvent.class, ThreadMode.MAIN),
        }));
        putSubscriberInfo(new yr.b_2(GroupSubscriber.class, true, new yr.e_2[]{
                new yr.e_2("onGroupInfoChanged", GroupInfoChangedEvent.class),
        }));
        putSubscriberInfo(new yr.b_2(UserExtendSubscriber.class, true, new yr.e_2[]{
                new yr.e_2("onUserExtendInfoChanged", ExtendInfoSavedEvent.class, ThreadMode.MAIN),
                new yr.e_2("onLogout", LogoutEvent.class, ThreadMode.MAIN),
        }));
        // This is the largest entry. The Self and Tone events give no thread mode, while login,
        // logout and user-saved events give MAIN. Changing a mode here changes the thread that
        // method runs on.
        putSubscriberInfo(new yr.b_2(UserManager.class, true, new yr.e_2[]{
                new yr.e_2("onSelfUserInfoChanged", SelfUserInfoEvent.class),
                new yr.e_2("onSelfUserExtendInfoChanged", SelfUserExtendInfoEvent.class),
                new yr.e_2("onSelfInfoChanged", SelfInfoChangedEvent.class),
                new yr.e_2("onSelfFamilyIdChanged", SelfFamilyIdChangedEvent.class),
                new yr.e_2("onSelfDiamondChanged", SelfDiamondChangedEvent.class),
                new yr.e_2("onFirstRechargeDiscountDeadlineChanged", FirstRechargeDiscountDeadlineChangedEvent.class),
                new yr.e_2("onVipChanged", VipChangedEvent.class),
                new yr.e_2("onToneSetted", ToneSettedEvent.class),
                new yr.e_2("onToneAdded", ToneAddedEvent.class),
                new yr.e_2("onToneRemoved", ToneRemovedEvent.class),
                new yr.e_2("onToneUpdated", ToneUpdatedEvent.class),
                new yr.e_2("onToneOpenedChanged", ToneOpenedChangedEvent.class),
                new yr.e_2("onLogin", LoginEvent.class, ThreadMode.MAIN),
                new yr.e_2("onLogout", LogoutEvent.class, ThreadMode.MAIN),
                new yr.e_2("onLantaRenLeaved", VoiceRoomLeavedEvent.class, ThreadMode.MAIN),
                new yr.e_2("onUserInfoChanged", UsersSavedEvent.class, ThreadMode.MAIN),
                new yr.e_2("onUserExtendInfoChanged", ExtendInfoSavedEvent.class, ThreadMode.MAIN),
        }));
        putSubscriberInfo(new yr.b_2(UserInfoSubscriber.class, true, new yr.e_2[]{
                new yr.e_2("onUserInfoChanged", UsersSavedEvent.class, ThreadMode.MAIN),
                new yr.e_2("onLogout", LogoutEvent.class, ThreadMode.MAIN),
        }));
        putSubscriberInfo(new yr.b_2(DataSubscriber.class, true, new yr.e_2[]{
                new yr.e_2("onLogout", LogoutEvent.class, ThreadMode.MAIN),
        }));
        // ModuleForceLogoutEvent, posted by BaseChatClient.postStatus, is listed only here.
        putSubscriberInfo(new yr.b_2(AppState.class, true, new yr.e_2[]{
                new yr.e_2("onTokenInvalid", TokenInvalidEvent.class, ThreadMode.MAIN),
                new yr.e_2("onNeedCertify", NeedCertifyEvent.class, ThreadMode.MAIN),
                new yr.e_2("onNeedRealPerson", NeedRealPersonEvent.class, ThreadMode.MAIN),
                new yr.e_2("onNeedUpgrade", NeedUpgradeEvent.class, ThreadMode.MAIN),
                new yr.e_2("onNotEnoughMoney", NotEnoughMoneyEvent.class, ThreadMode.MAIN),
                new yr.e_2("onIMUnreadLimited", IMUnreadLimitedEvent.class, ThreadMode.MAIN),
                new yr.e_2("onIMGreetLimited", IMGreetLimitedEvent.class, ThreadMode.MAIN),
                new yr.e_2("onIMVideoCallRefusedLimited", IMVideoCallRefusedLimitedEvent.class, ThreadMode.MAIN),
                new yr.e_2("onReportSecurityTokenEvent", ReportSecurityTokenEvent.class, ThreadMode.MAIN),
                new yr.e_2("onModuleForceLogout", ModuleForceLogoutEvent.class, ThreadMode.MAIN),
                new yr.e_2("onMQTTTNotify", MqttNotifyEvent.class, ThreadMode.MAIN_ORDERED),
        }));
        putSubscriberInfo(new yr.b_2(VideoCallManager.class, true, new yr.e_2[]{
                new yr.e_2("onMoLiaoMatchStateChanged", MatchStateEvent.class, ThreadMode.MAIN),
                new yr.e_2("onMoLiaoCallStateChanged", MoLiaoCallStateEvent.class, ThreadMode.MAIN),
                new yr.e_2("onMoLiaoServerStateChanged", MoLiaoServerStateEvent.class, ThreadMode.MAIN),
                new yr.e_2("onLogout", LogoutEvent.class, ThreadMode.MAIN),
        }));
        putSubscriberInfo(new yr.b_2(CallOrderManager.class, true, new yr.e_2[]{
                new yr.e_2("onMoLiaoMatchStateChanged", MatchStateEvent.class, ThreadMode.MAIN),
                new yr.e_2("onMoLiaoCallStateChanged", MoLiaoCallStateEvent.class, ThreadMode.MAIN),
                new yr.e_2("onMoLiaoRecommendVideoCallStateChanged", MoLiaoRecommendVideoCallStateEvent.class, ThreadMode.MAIN),
                new yr.e_2("onLogout", LogoutEvent.class, ThreadMode.MAIN),
        }));
        putSubscriberInfo(new yr.b_2(LoginSubscriber.class, true, new yr.e_2[]{
                new yr.e_2("onLogin", LoginEvent.class, ThreadMode.MAIN),
                new yr.e_2("onLogout", LogoutEvent.class, ThreadMode.MAIN),
        }));
        // This lets ChatManager.initThirdParty run on the main thread once PrivacyAgreedEvent is
        // posted. PrivacySubscriber also receives that event.
        putSubscriberInfo(new yr.b_2(ChatManager.class, true, new yr.e_2[]{
                new yr.e_2("onPrivacyAgreed", PrivacyAgreedEvent.class, ThreadMode.MAIN),
        }));
        putSubscriberInfo(new yr.b_2(NotifyManager.class, true, new yr.e_2[]{
                new yr.e_2("onSystemNotifyUnreadNumChanged", SystemNotifyUnreadNumChangedEvent.class),
                new yr.e_2("onSystemNotifyAdded", SystemNotifyAddedEvent.class),
                new yr.e_2("onCallNotifyOpenChanged", CallNotifyOpenChangedEvent.class),
        }));
        // Unlike most entries, onLogout here gives no thread mode.
        putSubscriberInfo(new yr.b_2(ApiClient.class, true, new yr.e_2[]{
                new yr.e_2("onAlwaysServiceOpenedChanged", AlwaysServiceEvent.class),
                new yr.e_2("onIsNewGiftChanged", IsNewGiftChangedEvent.class),
                new yr.e_2("onMoLiaoConfigChangedEvent", ConfigChangedEvent.class),
                new yr.e_2("onMoLiaoDicsChangedEvent", MoLiaoDicsChangedEvent.class),
                new yr.e_2("onLogout", LogoutEvent.class),
        }));
        putSubscriberInfo(new yr.b_2(PrivilegeManager.class, true, new yr.e_2[]{
                new yr.e_2("onLogout", LogoutEvent.class, ThreadMode.MAIN),
        }));
        putSubscriberInfo(new yr.b_2(ClearCacheSubscriber.class, true, new yr.e_2[]{
                new yr.e_2("onLogout", LogoutEvent.class, ThreadMode.MAIN),
        }));
        putSubscriberInfo(new yr.b_2(LogoutSubscriber.class, true, new yr.e_2[]{
                new yr.e_2("onLogout", LogoutEvent.class, ThreadMode.MAIN),
        }));
        // UserManager and UserInfoSubscriber also take UsersSavedEvent. UserManager and
        // UserExtendSubscriber also take ExtendInfoSavedEvent.
        putSubscriberInfo(new yr.b_2(ApiRepository.class, true, new yr.e_2[]{
                new yr.e_2("onUserInfoChanged", UsersSavedEvent.class),
                new yr.e_2("onUserExtendInfoChanged", ExtendInfoSavedEvent.class),
                new yr.e_2("onUserTUserDressInfoChanged", UserTUserDressInfoChangedEvent.class),
        }));
        // AppState also takes ReportSecurityTokenEvent, so one post reaches both classes.
        putSubscriberInfo(new yr.b_2(PrivacySubscriber.class, true, new yr.e_2[]{
                new yr.e_2("onPrivacyAgreed", PrivacyAgreedEvent.class, ThreadMode.MAIN),
                new yr.e_2("onReportSecurityTokenEvent", ReportSecurityTokenEvent.class, ThreadMode.MAIN),
        }));
        putSubscriberInfo(new yr.b_2(ChatSubscriber.class, true, new yr.e_2[]{
                new yr.e_2("onLogin", LoginEvent.class, ThreadMode.MAIN),
                new yr.e_2("onLogout", LogoutEvent.class, ThreadMode.MAIN),
        }));
        putSubscriberInfo(new yr.b_2(GiftRepository.class, true, new yr.e_2[]{
                new yr.e_2("onVoiceConfigChanged", VoiceConfigChangedEvent.class),
                new yr.e_2("onLantaRenConfigChanged", VoiceRoomConfigChangedEvent.class),
                new yr.e_2("onAdventureConfigChanged", AdventureConfigChangedEvent.class),
        }));
    }

    /**
     * This is public, so entries can be added after class load. An entry whose c() key is already
     * present replaces the existing one.
     */
    public static void putSubscriberInfo(yr.c_2 subscriberInfo) {
        subscriberInfos.put(subscriberInfo.c(), subscriberInfo);
    }

    @Override
    public yr.c_2 a(Class<?> subscriberClass) {
        // Lookup is an exact key match. Any class not listed, including a subclass of a listed
        // class, gets null.
        yr.c_2 info = subscriberInfos.get(subscriberClass);
        if (info != null) {
            return info;
        } else {
            return null;
        }
    }
}
