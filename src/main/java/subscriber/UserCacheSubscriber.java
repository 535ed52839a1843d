/*
 * Keeps one timestamp per user memory cache, keyed by the public name constants. Each cache-change
 * event stamps the current time under its name, and login or logout clears them all. The singleton
 * registers on GlobalEventBus in its constructor, so changes are only recorded after getInstance
 * is first called. getChangeTime lets callers compare a cache's change time with a time they
 * stored.
 */
package subscriber;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import app.events.MoLiaoFamilyInfoChangedEvent;
import app.events.UserIntimacyInfoCacheEvent;
import app.events.UserOnlineInfoCacheEvent;
import core.GlobalEventBus;
import event.LoginEvent;
import event.LogoutEvent;
import event.UserExtendInfoCacheEvent;
import event.UserInfoCacheEvent;

/**
 * When each of the session's user memory caches (profiles, extended info, online state, intimacy,
 * family info) last changed; a new or ended session starts them over.
 */
public class UserCacheSubscriber {
    private static volatile UserCacheSubscriber instance;

    private UserCacheSubscriber() {
        GlobalEventBus.getDefault().register(this);
    }

    public static UserCacheSubscriber getInstance() {
        if (instance == null) {
            synchronized (UserCacheSubscriber.class) {
                if (instance == null) {
                    instance = new UserCacheSubscriber();
                }
            }
        }
        return instance;
    }

    /**
     * The keys for getChangeTime, each written by exactly one event handler below.
     */
    public static final String USERS = "users";
    public static final String EXTEND_INFOS = "extendInfos";
    public static final String ONLINE = "online";
    public static final String INTIMACY = "intimacy";
    public static final String FAMILY = "family";

    /**
     * A concurrent map, since the handlers write on the main thread while getChangeTime may be
     * read from whichever thread calls it.
     */
    private final Map<String, Long> changeTimes = new ConcurrentHashMap<>();

    /** When the named cache last changed in this session, 0 if not yet. */
    public long getChangeTime(String cache) {
        Long time = changeTimes.get(cache);
        // Unknown names and caches not stamped since the last clear both give 0. For example,
        // getChangeTime(ONLINE) right after login is 0.
        return time == null ? 0 : time;
    }

    private void changed(String cache) {
        // Wall-clock milliseconds, so two changes within the same millisecond record the same
        // time.
        changeTimes.put(cache, System.currentTimeMillis());
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLogin(LoginEvent event) {
        // Clearing on login as well as logout means no stamp from an earlier session survives,
        // even when no LogoutEvent was seen.
        changeTimes.clear();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLogout(LogoutEvent event) {
        changeTimes.clear();
    }

    /**
     * The handlers ignore the event's contents; only the moment it arrives is recorded.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUserInfoMemoryCacheChanged(UserInfoCacheEvent event) {
        changed(USERS);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUserExtendInfoMemoryCacheChanged(UserExtendInfoCacheEvent event) {
        changed(EXTEND_INFOS);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUserOnlineInfoMemoryCacheChanged(UserOnlineInfoCacheEvent event) {
        changed(ONLINE);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUserIntimacyInfoMemoryCacheChanged(UserIntimacyInfoCacheEvent event) {
        changed(INTIMACY);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMoLiaoFamilyInfoChanged(MoLiaoFamilyInfoChangedEvent event) {
        changed(FAMILY);
    }
}
