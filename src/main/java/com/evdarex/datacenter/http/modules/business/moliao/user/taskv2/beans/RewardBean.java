package com.evdarex.datacenter.http.modules.business.moliao.user.taskv2.beans;

import java.util.List;
import java.util.Map;

/**
 * Data carried by the app API as JSON, mapped by Gson field by field.
 */
public class RewardBean {
    public long id;
    public long num;

    public long getId() {
        return id;
    }

    public long getNum() {
        return num;
    }
}
