package com.evdarex.datacenter.http.modules.base.user.voice.beans;

import java.util.List;
import java.util.Map;

/**
 * Data carried by the app API as JSON, mapped by Gson field by field.
 */
public class InfoBean {
    public UserBean[] users;

    public UserBean[] getUsers() {
        return users;
    }

    public static class UserBean {
        public String url;
        public long duration;
        public String distance;

        public String getUrl() {
            return url;
        }

        public long getDuration() {
            return duration;
        }

        public String getDistance() {
            return distance;
        }
    }
}
