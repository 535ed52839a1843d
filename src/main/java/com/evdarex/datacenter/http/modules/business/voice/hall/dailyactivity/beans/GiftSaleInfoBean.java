package com.evdarex.datacenter.http.modules.business.voice.hall.dailyactivity.beans;

import java.util.List;
import java.util.Map;

/**
 * Data carried by the app API as JSON, mapped by Gson field by field.
 */
public class GiftSaleInfoBean {
    public int state;
    public String url;

    public int getState() {
        return state;
    }

    public String getUrl() {
        return url;
    }
}
