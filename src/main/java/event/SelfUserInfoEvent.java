package event;

import com.evdarex.datacenter.db.entity.TUser;

/**
 * Posted when the logged-in user's profile has been reloaded or changed.
 */
public class SelfUserInfoEvent {
    public final TUser user;

    public SelfUserInfoEvent(TUser user) {
        this.user = user;
    }

    public TUser getUser() {
        return user;
    }
}
