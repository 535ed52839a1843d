package com.evdarex.datacenter.http.modules.business.moliao.im.setting.beans;

import java.util.List;
import java.util.Map;

/**
 * Data carried by the app API as JSON, mapped by Gson field by field.
 */
public class ResetPriceConfigBean {
    public com.evdarex.datacenter.http.modules.business.moliao.im.setting.beans.ConfigBean.PriceBean prices;
    public boolean enable;
    public Long video;
    public Long voice;

    public com.evdarex.datacenter.http.modules.business.moliao.im.setting.beans.ConfigBean.PriceBean getPrices() {
        return prices;
    }

    public boolean getEnable() {
        return enable;
    }

    public Long getVideo() {
        return video;
    }

    public Long getVoice() {
        return voice;
    }
}
