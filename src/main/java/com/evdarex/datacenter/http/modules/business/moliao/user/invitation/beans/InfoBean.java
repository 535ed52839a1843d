package com.evdarex.datacenter.http.modules.business.moliao.user.invitation.beans;

import java.util.List;
import java.util.Map;

/**
 * Data carried by the app API as JSON, mapped by Gson field by field.
 */
public class InfoBean {
    public java.util.List<Object> todayUsers;
    public java.util.List<Object> totalUsers;

    public java.util.List<Object> getTodayUsers() {
        return todayUsers;
    }

    public java.util.List<Object> getTotalUsers() {
        return totalUsers;
    }
}
