package com.evdarex.datacenter.http.modules.business.moliao.hall.heartbeat.beans;

import java.util.List;
import java.util.Map;

/**
 * Data carried by the app API as JSON, mapped by Gson field by field.
 */
public class StatusBean {
    public java.util.List<Long> users;

    public java.util.List<Long> getUsers() {
        return users;
    }
}
