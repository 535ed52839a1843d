package com.evdarex.datacenter.http.modules.base.user.vip.beans;

import java.util.List;
import java.util.Map;

/**
 * Data carried by the app API as JSON, mapped by Gson field by field.
 */
public class InfoBean {
    public int vip;
    public long expireTime;

    public int getVip() {
        return vip;
    }

    public long getExpireTime() {
        return expireTime;
    }
}
