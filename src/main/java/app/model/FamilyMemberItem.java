package app.model;

import java.util.List;
import java.util.Map;

/**
 * Data carried by the app API as JSON, mapped by Gson field by field.
 */
public class FamilyMemberItem {
    public com.evdarex.datacenter.db.entity.TUser user;
    public int role;

    public com.evdarex.datacenter.db.entity.TUser getUser() {
        return user;
    }

    public int getRole() {
        return role;
    }

    public void setRole(int role) {
        this.role = role;
    }
}
