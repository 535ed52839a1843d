package event;

import com.evdarex.datacenter.db.entity.TUser;

import java.util.List;

/**
 * Posted on the app's event bus: user info cache.
 */
public class UserInfoCacheEvent {
    public final List<TUser> users;

    public UserInfoCacheEvent(List<TUser> users) {
        this.users = users;
    }

    public List<TUser> getUsers() {
        return users;
    }

    /** The same list as getUsers(). */
    public List<TUser> getItems() {
        return users;
    }
}
