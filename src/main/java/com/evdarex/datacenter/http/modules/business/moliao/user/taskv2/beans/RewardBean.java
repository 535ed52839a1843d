package com.evdarex.datacenter.http.modules.business.moliao.user.taskv2.beans;

import java.util.List;
import java.util.Map;

/**
 * Data carried by the app API as JSON, mapped by Gson field by field.
 */
public class RewardBean {
    public long id;
    public int num;
    public int type;
    public String item;

    public long getId() {
        return id;
    }

    public int getNum() {
        return num;
    }

    public int getType() {
        return type;
    }

    public String getItem() {
        return item;
    }
}
