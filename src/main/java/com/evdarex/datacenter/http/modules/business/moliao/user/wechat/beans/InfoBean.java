/*
 * Carries WeChat contact settings from the app API. price is a boxed Long that stays null when
 * absent, and every other field, flags included, is kept as a raw string.
 */
package com.evdarex.datacenter.http.modules.business.moliao.user.wechat.beans;

import java.util.List;
import java.util.Map;

/**
 * Data carried by the app API as JSON, mapped by Gson field by field.
 */
public class InfoBean {
    public String auditWechat;
    public Long price;
    public String wechat;
    public String general;
    public String voice;
    public String video;
    /**
     * A String, not a boolean, so callers compare text and get null when the key is missing.
     */
    public String isOpenMatch;
    public String priceresetting;

    public String getAuditWechat() {
        return auditWechat;
    }

    public Long getPrice() {
        return price;
    }

    public String getWechat() {
        return wechat;
    }

    public String getGeneral() {
        return general;
    }

    public String getVoice() {
        return voice;
    }

    public String getVideo() {
        return video;
    }

    public String getIsOpenMatch() {
        return isOpenMatch;
    }

    public String getPriceresetting() {
        return priceresetting;
    }
}
