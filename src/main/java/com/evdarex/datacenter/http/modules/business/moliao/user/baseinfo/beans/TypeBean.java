package com.evdarex.datacenter.http.modules.business.moliao.user.baseinfo.beans;

import java.util.List;
import java.util.Map;

/**
 * Data carried by the app API as JSON, mapped by Gson field by field.
 */
public class TypeBean {
    public UserBean[] users;

    public UserBean[] getUsers() {
        return users;
    }

    public static class UserBean {
        public int type;
        public long userId;

        public int getType() {
            return type;
        }

        public long getUserId() {
            return userId;
        }
    }
}
