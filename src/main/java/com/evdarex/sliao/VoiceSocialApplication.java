/*
 * Runs the process-wide start-up in onCreate. It initialises the utility library and crash
 * handler, registers services in ServiceLocator, adds a subscriber index to GlobalEventBus,
 * registers itself on that bus and then creates the subscribers, all before Android starts any
 * activity. Starting the third-party SDKs waits for the privacy flag from ConfigManager, read at
 * start-up or signalled later by a PrivacyAgreedEvent, and thirdPartyStarted allows only one
 * start. Login and logout events are only logged through the registered Logger.
 */
package com.evdarex.sliao;

import android.app.Application;

import com.blankj.utilcode.util.Utils;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.util.ArrayList;

import app.account.LogoutHandler;
import app.call.CallRoomNotifier;
import app.chat.ChatManager;
import app.core.AppContextHolder;
import app.event.SubscriberIndex;
import app.game.GameNotifier;
import app.im.callbacks.ActivityCallback;
import app.im.callbacks.Logger;
import app.im.callbacks.MediaSelectCallback;
import app.im.callbacks.Startable;
import app.locator.ServiceLocator;
import app.media.CrashHandler;
import app.navigation.ActivityNavigator;
import app.navigation.AppConfigProvider;
import app.notice.ConfigManager;
import app.notice.ServerPushReceiver;
import app.notification.CallForegroundManager;
import app.notice.SystemNoticeManager;
import app.notification.CallRequestManager;
import app.notification.CertifyManager;
import app.notification.FloatVideoWindowHolder;
import app.notification.ImLimitManager;
import app.notification.IntimacyNotificationManager;
import app.notification.InvitationRewardManager;
import app.notification.LevelNotificationManager;
import app.notification.MedalNotificationManager;
import app.notification.MqttPromptManager;
import app.notification.NotificationStateManager;
import app.notification.PaySuccessManager;
import app.notification.RecommendCallManager;
import app.notification.RegisterManager;
import app.notification.RoomUserManager;
import app.notification.ServerStateManager;
import app.notification.SystemNotifyManager;
import app.notification.UpgradeManager;
import app.notification.UserTaskManager;
import app.service.UrlResolver;
import app.ui2.AudioPlayerManager;
import app.ui2.LoadingDialogManager;
import app.url.MediaUrlResolver;
import certify.CertifyService;
import core.GlobalEventBus;
import core.SplashState;
import core.VoiceRoomSubscriber;
import data.DataSubscriber;
import data.LoginSubscriber;
import data.ServerConfigSubscriber;
import event.LoginEvent;
import event.LogoutEvent;
import event.PrivacyAgreedEvent;
import image.ImageUrlBuilder;
import imaging.ImageUrlService;
import imaging.ServerImageUrls;
import manager.ClearCacheSubscriber;
import manager.GroupSubscriber;
import notice.AnnouncementManager;
import offlinepush.OfflinePushManager;
import permission.PermissionRequester;
import push.PushService;
import serviceimpl.CertifyServiceFactory;
import serviceimpl.LoggerFactory;
import serviceimpl.MediaUrlResolverFactory;
import serviceimpl.PermissionRequesterFactory;
import serviceimpl.PushServiceFactory;
import serviceimpl.UrlResolverFactory;
import serviceimpl.VideoModuleFactory;
import subscriber.ChatSubscriber;
import subscriber.LogoutSubscriber;
import subscriber.UserCacheSubscriber;
import subscriber.UserDressSubscriber;
import subscriber.UserExtendSubscriber;
import subscriber.UserInfoCacheSubscriber;
import subscriber.UserInfoSubscriber;
import third.sdk.ThirdPartyManager;
import video.VideoModule;

/**
 * The application: the start-up work that no screen does. It joins the subscriber indexes to the
 * bus before anything builds it, creates ActivityNavigator before the first screen so that every
 * screen is tracked, registers the services that the screens look up, creates the subscribers that
 * no module creates, and starts the third-party SDKs once the privacy policy is agreed.
 */
public class VoiceSocialApplication extends Application {
    /**
     * Tag that the session messages in onLogin and onLogout pass to the registered Logger.
     */
    private static final String TAG = "VoiceSocialApplication";

    /**
     * Set on the first start, because both onCreate and onPrivacyAgreed can call startThirdParty.
     * Nothing in this class resets it.
     */
    private boolean thirdPartyStarted;

    @Override
    public void onCreate() {
        super.onCreate();
        // Gives the utility library the application context first, so every later step can already
        // use it.
        Utils.init(this);
        // Installed this early so that an exception thrown by any later start-up step already
        // reaches CrashHandler.
        Thread.setDefaultUncaughtExceptionHandler(CrashHandler.getInstance());
        // Services are registered before the bus and the subscribers exist, so anything built
        // below can already look them up; onLogin and onLogout depend on the Logger registered
        // here.
        registerServices();

        // Both indexes must join before the first subscriber builds the bus.
        GlobalEventBus.addIndex(new SubscriberIndex());
        ChatManager.getInstance().init(new ArrayList<>(), null, null, null);
        // Registers this Application for its three @Subscribe handlers. The Application lives as
        // long as the process, and nothing here unregisters it.
        GlobalEventBus.getDefault().register(this);
        createSubscribers();

        // Bound only after the subscribers are created, and still before any activity starts.
        ServiceLocator.register(ActivityCallback.class, ActivityNavigator.getInstance());
        SplashState.register(this);
        // The returned instance is unused; the call only makes sure the singleton exists at
        // start-up.
        AnnouncementManager.getInstance();
        OfflinePushManager.getInstance().start();

        // A user who agreed in an earlier run gets the SDKs now. Otherwise onPrivacyAgreed starts
        // them when the event arrives.
        if (ConfigManager.getInstance().isPrivacyAgreed()) {
            startThirdParty();
        }
    }

    /** The services that screens look up and that no screen registers. */
    private static void registerServices() {
        // Logger goes first; onLogin and onLogout look it up by class.
        ServiceLocator.register(Logger.class, LoggerFactory.create());
        ServiceLocator.register(Startable.class, LoadingDialogManager.getInstance());
        ServiceLocator.register(MediaSelectCallback.class, AudioPlayerManager.getInstance());
        ServiceLocator.register(PermissionRequester.class, PermissionRequesterFactory.create());
        ServiceLocator.register(VideoModule.class, VideoModuleFactory.create());
        ServiceLocator.register(PushService.class, PushServiceFactory.create());
        ServiceLocator.register(UrlResolver.class, UrlResolverFactory.create());
        ServiceLocator.register(MediaUrlResolver.class, MediaUrlResolverFactory.create());
        ServiceLocator.register(CertifyService.class, CertifyServiceFactory.create());
        // One ServerImageUrls object is registered under both interfaces, so looking up image URLs
        // and building them share one instance and any state it holds.
        ServerImageUrls imageUrls = new ServerImageUrls();
        ServiceLocator.register(ImageUrlService.class, imageUrls);
        ServiceLocator.register(ImageUrlBuilder.class, imageUrls);
    }

    /** The subscribers that the indexes name and no module creates; each registers itself. */
    private static void createSubscribers() {
        // Each call only forces the singleton into existence; no returned instance is used.
        ChatSubscriber.getInstance();
        LogoutSubscriber.getInstance();
        UserCacheSubscriber.getInstance();
        UserDressSubscriber.getInstance();
        UserExtendSubscriber.getInstance();
        UserInfoCacheSubscriber.getInstance();
        UserInfoSubscriber.getInstance();
        DataSubscriber.getInstance();
        LoginSubscriber.getInstance();
        ServerConfigSubscriber.getInstance();
        VoiceRoomSubscriber.getInstance();
        ClearCacheSubscriber.getInstance();
        GroupSubscriber.getInstance();
        CallRequestManager.getInstance();
        CertifyManager.getInstance();
        ImLimitManager.getInstance();
        IntimacyNotificationManager.getInstance();
        InvitationRewardManager.getInstance();
        LevelNotificationManager.getInstance();
        MedalNotificationManager.getInstance();
        MqttPromptManager.getInstance();
        NotificationStateManager.getInstance();
        PaySuccessManager.getInstance();
        RecommendCallManager.getInstance();
        RegisterManager.getInstance();
        RoomUserManager.getInstance();
        ServerStateManager.getInstance();
        SystemNotifyManager.getInstance();
        UpgradeManager.getInstance();
        UserTaskManager.getInstance();
        FloatVideoWindowHolder.getInstance();
        AppContextHolder.getInstance();
        LogoutHandler.getInstance();
        GameNotifier.getInstance();
        CallRoomNotifier.getInstance();
        SystemNoticeManager.getInstance();
        ServerPushReceiver.getInstance();
        CallForegroundManager.getInstance();
    }

    /** The SDKs that may only start after the user agreed to the privacy policy. */
    private void startThirdParty() {
        // Makes the method idempotent: a repeated PrivacyAgreedEvent, or one that arrives after an
        // agreed start-up, does nothing.
        if (thirdPartyStarted) {
            return;
        }
        // The flag is set before init runs, so an init that throws is not retried by a later
        // PrivacyAgreedEvent.
        thirdPartyStarted = true;
        // Passes the third-party section of the local app config from AppConfigProvider to the SDK
        // manager.
        ThirdPartyManager.getInstance().init(AppConfigProvider.getInstance().getLocalConfig().getThird());
    }

    /**
     * MAIN delivery runs this on the UI thread, the thread onCreate runs on, so thirdPartyStarted
     * is read and written on one thread only.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPrivacyAgreed(PrivacyAgreedEvent event) {
        startThirdParty();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLogin(LoginEvent event) {
        // event.getUser() must not be null here, or this handler throws. Only the user id is
        // logged.
        ServiceLocator.getInstance(Logger.class).i(TAG, "session of user " + event.getUser().getUserId());
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLogout(LogoutEvent event) {
        ServiceLocator.getInstance(Logger.class).i(TAG, "session ended");
    }
}
