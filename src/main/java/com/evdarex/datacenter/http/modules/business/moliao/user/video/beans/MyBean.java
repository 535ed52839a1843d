package com.evdarex.datacenter.http.modules.business.moliao.user.video.beans;

import java.util.List;
import java.util.Map;

/**
 * Data carried by the app API as JSON, mapped by Gson field by field.
 */
public class MyBean {
    public int state;
    public VideoBean video;

    public int getState() {
        return state;
    }

    public VideoBean getVideo() {
        return video;
    }

    public static class VideoBean {
        public String url;

        public String getUrl() {
            return url;
        }
    }
}
