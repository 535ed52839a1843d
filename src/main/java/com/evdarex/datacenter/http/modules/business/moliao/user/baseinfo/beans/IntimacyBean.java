package com.evdarex.datacenter.http.modules.business.moliao.user.baseinfo.beans;

import java.util.List;
import java.util.Map;

/**
 * Data carried by the app API as JSON, mapped by Gson field by field.
 */
public class IntimacyBean {
    /** The asked users' intimacy with the caller, one entry per user id. */
    public List<UserIntimacy> users;

    public List<UserIntimacy> getUsers() {
        return users;
    }

    public static class UserIntimacy {
        public long userId;
        public Double intimacy;

        public long getUserId() {
            return userId;
        }

        public Double getIntimacy() {
            return intimacy;
        }
    }
}
