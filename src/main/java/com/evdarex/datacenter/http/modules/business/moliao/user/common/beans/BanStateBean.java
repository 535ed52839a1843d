package com.evdarex.datacenter.http.modules.business.moliao.user.common.beans;

import java.util.List;
import java.util.Map;

/**
 * Data carried by the app API as JSON, mapped by Gson field by field.
 */
public class BanStateBean {
    public UserBean[] users;

    public UserBean[] getUsers() {
        return users;
    }

    public static class UserBean {
        public boolean banned;
        public long userId;
        public int type;

        public boolean getBanned() {
            return banned;
        }

        public long getUserId() {
            return userId;
        }

        public int getType() {
            return type;
        }
    }
}
