/*
 * A call-setting reply: general, voice and video prices, each wrapped in a PriceItemBean that
 * holds a single long price, plus an isOpenMatch flag and a priceresetting flag.
 */
package com.evdarex.datacenter.http.modules.business.moliao.im.setting.beans;

import java.util.List;
import java.util.Map;

/**
 * Data carried by the app API as JSON, mapped by Gson field by field.
 */
public class InfoBean {
    /**
     * Each wrapper is null when its key is absent, so getVoice().getPrice() throws a
     * NullPointerException in that case.
     */
    public PriceItemBean general;
    public PriceItemBean voice;
    public PriceItemBean video;
    public boolean isOpenMatch;
    public boolean priceresetting;

    public PriceItemBean getGeneral() {
        return general;
    }

    public PriceItemBean getVoice() {
        return voice;
    }

    public PriceItemBean getVideo() {
        return video;
    }

    public boolean getIsOpenMatch() {
        return isOpenMatch;
    }

    public boolean getPriceresetting() {
        return priceresetting;
    }

    public static class PriceItemBean {
        public long price;

        public long getPrice() {
            return price;
        }
    }
}
