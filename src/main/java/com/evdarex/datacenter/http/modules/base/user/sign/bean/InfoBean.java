package com.evdarex.datacenter.http.modules.base.user.sign.bean;

import java.util.List;
import java.util.Map;

/**
 * Data carried by the app API as JSON, mapped by Gson field by field.
 */
public class InfoBean {
    public String configs;
    public int signCount;
    public boolean isTodaySigned;
    public boolean isFuncOpen;

    public String getConfigs() {
        return configs;
    }

    public int getSignCount() {
        return signCount;
    }

    public boolean getIsTodaySigned() {
        return isTodaySigned;
    }

    public boolean getIsFuncOpen() {
        return isFuncOpen;
    }

    public static class ConfigBean {

    }
}
