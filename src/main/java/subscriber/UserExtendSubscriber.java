/*
 * Keeps an in-memory map of users' extended info fed by ExtendInfoSavedEvent from the global bus,
 * and re-announces each saved batch on ApiRepository's bus so screens can update. getExtendInfo
 * reads the map from any thread, the handlers write it on the main thread, and logout empties it.
 */
package subscriber;

import com.evdarex.datacenter.db.entity.TUserExtendInfo;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import app.event.ExtendInfoSavedEvent;
import app.notice.ApiRepository;
import core.GlobalEventBus;
import event.LogoutEvent;
import event.UserExtendInfoCacheEvent;

/**
 * The memory cache of users' extended info: infos saved to the database are kept by user id and
 * announced as UserExtendInfoCacheEvent; emptied at logout.
 */
public class UserExtendSubscriber {
    private static volatile UserExtendSubscriber instance;

    private UserExtendSubscriber() {
        GlobalEventBus.getDefault().register(this);
    }

    public static UserExtendSubscriber getInstance() {
        if (instance == null) {
            synchronized (UserExtendSubscriber.class) {
                if (instance == null) {
                    instance = new UserExtendSubscriber();
                }
            }
        }
        return instance;
    }

    /**
     * Keyed by user id, one entry per user. A later save replaces the earlier one, and within a
     * single batch the last info for an id wins.
     */
    private final Map<Long, TUserExtendInfo> extendInfos = new ConcurrentHashMap<>();

    /**
     * Returns null for a user never saved in this session, or for anyone once logout has cleared
     * the map.
     */
    public TUserExtendInfo getExtendInfo(long userId) {
        return extendInfos.get(userId);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUserExtendInfoChanged(ExtendInfoSavedEvent event) {
        List<TUserExtendInfo> saved = event.getInfos();
        // A null or empty batch changes nothing and posts no cache event.
        if (saved == null || saved.isEmpty()) {
            return;
        }
        for (TUserExtendInfo info : saved) {
            // Null entries are skipped in the map but stay in the list that is posted below.
            if (info != null) {
                extendInfos.put(info.getUserId(), info);
            }
        }
        // Screens follow the caches on ApiRepository's bus (its getEventBus / getCacheBus).
        ApiRepository.getInstance().getEventBus().post(new UserExtendInfoCacheEvent(saved));
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLogout(LogoutEvent event) {
        // Clearing at logout keeps one account's infos from being served to the next one.
        extendInfos.clear();
    }
}
