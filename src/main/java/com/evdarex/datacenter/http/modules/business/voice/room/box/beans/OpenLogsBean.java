package com.evdarex.datacenter.http.modules.business.voice.room.box.beans;

import java.util.List;
import java.util.Map;

/**
 * Data carried by the app API as JSON, mapped by Gson field by field.
 */
public class OpenLogsBean {
    public LogBean[] logs;

    public LogBean[] getLogs() {
        return logs;
    }

    public static class LogBean {
        public com.evdarex.datacenter.db.entity.TUser user;
        public int count;
        public boolean success;

        public com.evdarex.datacenter.db.entity.TUser getUser() {
            return user;
        }

        public int getCount() {
            return count;
        }

        public boolean getSuccess() {
            return success;
        }
    }
}
