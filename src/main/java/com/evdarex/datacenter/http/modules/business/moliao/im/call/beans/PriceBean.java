package com.evdarex.datacenter.http.modules.business.moliao.im.call.beans;

import java.util.List;
import java.util.Map;

/**
 * Data carried by the app API as JSON, mapped by Gson field by field.
 */
public class PriceBean {
    public Integer video;
    public Integer voice;

    public Integer getVideo() {
        return video;
    }

    public Integer getVoice() {
        return voice;
    }
}
