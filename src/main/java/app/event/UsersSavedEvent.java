package app.event;

import com.evdarex.datacenter.db.entity.TUser;

import java.util.List;

/**
 * Posted on the app's event bus: users saved.
 */
public class UsersSavedEvent {
    public final List<TUser> users;

    public UsersSavedEvent(List<TUser> users) {
        this.users = users;
    }

    public List<TUser> getUsers() {
        return users;
    }
}
