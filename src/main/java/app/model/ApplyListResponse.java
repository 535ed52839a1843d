/*
 * Holds a list of apply items parsed from JSON. Each item carries a user, applyInfo text, an int
 * status and an id. setStatus is the only setter, so status is the one field callers change after
 * parsing.
 */
package app.model;

import java.util.List;
import java.util.Map;

/**
 * Data carried by the app API as JSON, mapped by Gson field by field.
 */
public class ApplyListResponse {
    /**
     * Null when the JSON lacks a "list" key.
     */
    public List<ApplyItem> list;

    public List<ApplyItem> getList() {
        return list;
    }

    public static class ApplyItem {
        public com.evdarex.datacenter.db.entity.TUser user;
        public String applyInfo;
        public int status;
        public long id;

        public com.evdarex.datacenter.db.entity.TUser getUser() {
            return user;
        }

        public String getApplyInfo() {
            return applyInfo;
        }

        public int getStatus() {
            return status;
        }

        public void setStatus(int status) {
            this.status = status;
        }

        public long getId() {
            return id;
        }
    }
}
