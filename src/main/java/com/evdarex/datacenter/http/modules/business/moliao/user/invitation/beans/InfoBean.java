package com.evdarex.datacenter.http.modules.business.moliao.user.invitation.beans;

import java.util.List;
import java.util.Map;

/**
 * Data carried by the app API as JSON, mapped by Gson field by field.
 */
public class InfoBean {
    public int todayUsers;
    public int totalUsers;

    public int getTodayUsers() {
        return todayUsers;
    }

    public int getTotalUsers() {
        return totalUsers;
    }
}
