package model;

import java.util.List;
import java.util.Map;

/**
 * Data carried by the app API as JSON, mapped by Gson field by field.
 */
public class FansFollowItem {
    public com.evdarex.datacenter.db.entity.TUser user;
    public boolean focus;

    public com.evdarex.datacenter.db.entity.TUser getUser() {
        return user;
    }

    public void setUser(com.evdarex.datacenter.db.entity.TUser user) {
        this.user = user;
    }

    public boolean isFocus() {
        return focus;
    }

    public boolean getFocus() {
        return focus;
    }

    public void setFocus(boolean focus) {
        this.focus = focus;
    }
}
