/*
 * Configuration from a config reply: URLs, default head images, server time, a nested DataBean, a
 * withdraw URL and an intimacy ratio. serverTime and data are the only fields with setters, so
 * they are the ones other code can replace after parsing.
 */
package com.evdarex.datacenter.http.modules.business.moliao.base.common.beans;

import java.util.List;
import java.util.Map;

/**
 * Data carried by the app API as JSON, mapped by Gson field by field.
 */
public class ConfigBean {
    public String fileServerUrl;
    public String inviteImgUrl;
    /**
     * A boxed Boolean, so null (key absent) is distinct from false.
     */
    public Boolean wxLogin;
    public String defaultMaleHead;
    public String defaultFemaleHead;
    /**
     * A primitive long, so it reads as 0 when the key is absent.
     */
    public long serverTime;
    public com.evdarex.centralhub.services.config.beans.DataBean data;
    public String withdrawUrl;
    /**
     * A double here, while the hall ConfigBean holds its intimacyRatio as an int.
     */
    public double intimacyRatio;

    public String getFileServerUrl() {
        return fileServerUrl;
    }

    public String getInviteImgUrl() {
        return inviteImgUrl;
    }

    public Boolean getWxLogin() {
        return wxLogin;
    }

    public String getDefaultMaleHead() {
        return defaultMaleHead;
    }

    public String getDefaultFemaleHead() {
        return defaultFemaleHead;
    }

    public long getServerTime() {
        return serverTime;
    }

    public void setServerTime(long serverTime) {
        this.serverTime = serverTime;
    }

    public com.evdarex.centralhub.services.config.beans.DataBean getData() {
        return data;
    }

    public void setData(com.evdarex.centralhub.services.config.beans.DataBean data) {
        this.data = data;
    }

    public String getWithdrawUrl() {
        return withdrawUrl;
    }

    public double getIntimacyRatio() {
        return intimacyRatio;
    }
}
