package com.evdarex.datacenter.http.modules.base.base.common.beans;

import java.util.List;
import java.util.Map;

/**
 * Data carried by the app API as JSON, mapped by Gson field by field.
 */
public class WxPriceBean {
    public Integer lvUnlock;
    public String settingTips;
    public long minPrice;
    public long maxPrice;

    public Integer getLvUnlock() {
        return lvUnlock;
    }

    public String getSettingTips() {
        return settingTips;
    }

    public long getMinPrice() {
        return minPrice;
    }

    public long getMaxPrice() {
        return maxPrice;
    }
}
