/*
 * Holds a page of visitors as read from JSON. Each VisitorItem pairs a user and their extended
 * info with the visit time and the visit count.
 */
package app.model;

import java.util.List;
import java.util.Map;

/**
 * Data carried by the app API as JSON, mapped by Gson field by field.
 */
public class VisitorListResponse {
    public java.util.List<VisitorItem> list;
    public Item[] items;

    public java.util.List<VisitorItem> getList() {
        return list;
    }

    public Item[] getItems() {
        return items;
    }

    public static class VisitorItem {
        public com.evdarex.datacenter.db.entity.TUser user;
        public com.evdarex.datacenter.db.entity.TUserExtendInfo extendInfo;
        public long visitTime;
        public int visitCount;

        public com.evdarex.datacenter.db.entity.TUser getUser() {
            return user;
        }

        public com.evdarex.datacenter.db.entity.TUserExtendInfo getExtendInfo() {
            return extendInfo;
        }

        public long getVisitTime() {
            return visitTime;
        }

        public int getVisitCount() {
            return visitCount;
        }
    }

    /**
     * Item declares no fields, so Gson builds an object for each element of items and keeps none
     * of its content.
     */
    public static class Item {

    }
}
