package app.model;

import java.util.List;
import java.util.Map;

/**
 * Data carried by the app API as JSON, mapped by Gson field by field.
 */
public class InviteListBean {
    public java.util.List<InviteItem> list;

    public java.util.List<InviteItem> getList() {
        return list;
    }

    public static class InviteItem {
        public com.evdarex.datacenter.db.entity.TUser user;
        public long time;
        public long id;

        public com.evdarex.datacenter.db.entity.TUser getUser() {
            return user;
        }

        public long getTime() {
            return time;
        }

        public long getId() {
            return id;
        }
    }
}
