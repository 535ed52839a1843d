package com.evdarex.datacenter.http.modules.base.user.common.beans;

import java.util.List;
import java.util.Map;

/**
 * Data carried by the app API as JSON, mapped by Gson field by field.
 */
public class DistanceBean {
    public UserBean[] users;

    public UserBean[] getUsers() {
        return users;
    }

    public static class UserBean {
        public Double distance;

        public Double getDistance() {
            return distance;
        }
    }
}
