/*
 * Sets up the chat layer at startup. init registers one EventSubscriberIndex on the global bus and
 * on every client's bus, and stores the clients, handler and dispatcher. It then registers two
 * service implementations, creates the module singletons and runs init on four of them.
 * Third-party setup waits for the privacy-agreed event, which calls initThirdParty. The manager is
 * a lazily created singleton whose cache map is shared by everyone holding it.
 */
package app.chat;

import android.util.Log;

import com.evdarex.sliao.util.CacheManager;

import com.aliyun.aliyunface.api.ZIMFacade;

import core.GlobalEventBus;
import core.ServerConfigManager;

import app.im.callbacks.DownloadManager;

import downloader.DownloadImpl;

import event.PrivacyAgreedEvent;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import app.locator.ServiceLocator;

import app.notice.ApiRepository;
import app.notice.AppState;
import app.notice.CallOrderManager;
import manager.CallStateManager;
import app.notice.ConfigManager;
import manager.ConversationManager;
import manager.ConversationRepository;
import manager.FriendManager;
import app.notice.GiftRepository;
import manager.LiveRoomManager;
import manager.LoginManager;
import app.notice.MessageCenter2;
import app.notice.NotifyManager;
import manager.PrivilegeManager;
import app.notice.SearchHistoryManager;
import manager.SelfInfoManager;
import manager.ShareManager;
import manager.StorageManager;
import app.notice.UserManager;
import app.notice.VideoCallManager;

import org.greenrobot.eventbus.ThreadMode;

import storage.LocalStorage;

import subscriber.PrivacySubscriber;

import org.greenrobot.eventbus.Subscribe;
import com.blankj.utilcode.util.Utils;
import org.greenrobot.eventbus.meta.SubscriberInfoIndex;

public class ChatManager {

    /**
     * ConcurrentHashMap lets putCache and readers of getCache run on different threads; a null key
     * or value throws NullPointerException.
     */
    public final Map<String, String> cache = new ConcurrentHashMap<>();

    public List<BaseChatClient> listeners;
    public ChatHandler handler;
    public ImMessageDispatcher imDispatcher;

    /**
     * volatile so the unlocked check in getInstance sees a fully constructed instance published by
     * another thread.
     */
    public static volatile ChatManager instance;

    /**
     * Static, so it is shared by any instance; initThirdParty sets it and nothing here clears it.
     */
    public static boolean thirdPartyInit;

    public static ChatManager getInstance() {
        if (instance == null) {
            synchronized (ChatManager.class) {
                if (instance == null) {
                    instance = new ChatManager();
                }
            }
        }
        return instance;
    }

    public void registerSubscriber(SubscriberInfoIndex subscriberIndex) {
        GlobalEventBus.addIndex(subscriberIndex);
    }

    public ChatConfig getConfig() {
        return null;
    }

    public Map<String, String> getCache() {
        return cache;
    }


    public ImMessageDispatcher getImDispatcher() {
        return imDispatcher;
    }

    public List<BaseChatClient> getListeners() {
        return listeners;
    }

    public ChatHandler getHandler() {
        return handler;
    }

    public void init(
            List<BaseChatClient> listeners,
            ChatHandler handler,
            ImMessageDispatcher imDispatcher,
            ChatConfig config
    ) {
        // A single index object serves both the global bus and each client's bus, so all of them
        // resolve subscriber methods from the same table.
        EventSubscriberIndex index = new EventSubscriberIndex();
        registerSubscriber(index);

        this.listeners = listeners;
        this.handler = handler;
        this.imDispatcher = imDispatcher;
        // A null or empty list only skips this loop; the fields above are still assigned, so
        // getListeners can return null.
        if (listeners != null && listeners.size() > 0) {
            for (BaseChatClient listener : listeners) {
                listener.addSubscriber(index);
            }
        }
        ServiceLocator.register(
                DownloadManager.class,
                DownloadImpl.getInstance()
        );
        ServiceLocator.register(
                CacheManager.class,
                LocalStorage.getInstance()
        );
        // 提前创建各模块单例
        ConfigManager.getInstance();
        ConversationManager.getInstance();
        NotifyManager.getInstance();
        SearchHistoryManager.getInstance();
        UserManager.getInstance();
        ApiRepository.getInstance();
        AppState.getInstance();
        FriendManager.getInstance();
        PrivilegeManager.getInstance();
        GiftRepository.getInstance();
        LoginManager.getInstance();
        StorageManager.getInstance();
        ShareManager.getInstance();
        MessageCenter2.getInstance();
        ConversationRepository.getInstance();
        SelfInfoManager.getInstance();
        CallStateManager.getInstance();
        VideoCallManager.getInstance();
        CallOrderManager.getInstance();
        LiveRoomManager.getInstance();

        // These four init calls run after every getInstance call above, so each starts with all
        // listed singletons already created.
        SelfInfoManager.getInstance().init();
        CallStateManager.getInstance().init();
        VideoCallManager.getInstance().init();
        CallOrderManager.getInstance().init();
        PrivacySubscriber.getInstance();

        ServerConfigManager.getInstance();
    }

    public void initThirdParty(){
        Log.i("初始化","initThirdAfterPrivacyAgreed ing");
        // Installs only on the first call; later privacy events find the flag set and only log.
        if (!thirdPartyInit) {
            ZIMFacade.install(Utils.getApp());
        }
        thirdPartyInit = true;
    }

    /**
     * The MAIN mode here matches the ChatManager entry in EventSubscriberIndex; every delivery
     * passes through the once-only guard in initThirdParty.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPrivacyAgreed(PrivacyAgreedEvent event) {
            initThirdParty();
    }

    public void putCache(String key, String value) {
        cache.put(key, value);
    }

}
