package com.evdarex.datacenter.http.modules.business.moliao.im.setting.beans;

import java.util.List;
import java.util.Map;

/**
 * Data carried by the app API as JSON, mapped by Gson field by field.
 */
public class ConfigBean {

    public static class PriceBean {
        public java.util.List<Long> voice;
        public java.util.List<Long> video;

        public java.util.List<Long> getVoice() {
            return voice;
        }

        public java.util.List<Long> getVideo() {
            return video;
        }
    }
}
