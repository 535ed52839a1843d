package event;

import com.evdarex.datacenter.db.entity.TUser;

/**
 * Posted when a login has succeeded and the session is stored.
 */
public class LoginEvent {
    public final TUser user;

    public LoginEvent(TUser user) {
        this.user = user;
    }

    public TUser getUser() {
        return user;
    }
}
