package com.evdarex.datacenter.http.modules.base.user.account.beans;

import java.util.List;
import java.util.Map;

/**
 * Data carried by the app API as JSON, mapped by Gson field by field.
 */
public class CoinNumBean {
    public Long num;

    public Long getNum() {
        return num;
    }
}
