package subscriber;

import com.evdarex.datacenter.db.entity.TUser;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import app.event.UsersSavedEvent;
import app.notice.ApiRepository;
import core.GlobalEventBus;
import event.LogoutEvent;
import event.UserInfoCacheEvent;

/**
 * The memory cache of user profiles: profiles saved to the database are kept by id and announced
 * as UserInfoCacheEvent to the screens that show them; emptied at logout.
 */
public class UserInfoSubscriber {
    private static volatile UserInfoSubscriber instance;

    private UserInfoSubscriber() {
        GlobalEventBus.getDefault().register(this);
    }

    public static UserInfoSubscriber getInstance() {
        if (instance == null) {
            synchronized (UserInfoSubscriber.class) {
                if (instance == null) {
                    instance = new UserInfoSubscriber();
                }
            }
        }
        return instance;
    }

    private final Map<Long, TUser> users = new ConcurrentHashMap<>();

    public TUser getUser(long userId) {
        return users.get(userId);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUserInfoChanged(UsersSavedEvent event) {
        List<TUser> saved = event.getUsers();
        if (saved == null || saved.isEmpty()) {
            return;
        }
        for (TUser user : saved) {
            if (user != null) {
                users.put(user.getUserId(), user);
            }
        }
        // Screens follow the caches on ApiRepository's bus (its getEventBus / getCacheBus).
        ApiRepository.getInstance().getEventBus().post(new UserInfoCacheEvent(saved));
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLogout(LogoutEvent event) {
        users.clear();
    }
}
