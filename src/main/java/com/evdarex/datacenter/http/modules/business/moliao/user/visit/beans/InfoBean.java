package com.evdarex.datacenter.http.modules.business.moliao.user.visit.beans;

import java.util.List;
import java.util.Map;

/**
 * Data carried by the app API as JSON, mapped by Gson field by field.
 */
public class InfoBean {
    public int visitedCount;
    public int total;
    public int unread;

    public int getVisitedCount() {
        return visitedCount;
    }

    public int getTotal() {
        return total;
    }

    public int getUnread() {
        return unread;
    }
}
