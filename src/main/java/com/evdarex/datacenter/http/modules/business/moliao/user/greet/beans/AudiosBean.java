/*
 * Holds the list of audio entries returned by the app API, each with an id, a duration, a state
 * and a url, as filled in by Gson.
 */
package com.evdarex.datacenter.http.modules.business.moliao.user.greet.beans;

import java.util.List;
import java.util.Map;

/**
 * Data carried by the app API as JSON, mapped by Gson field by field.
 */
public class AudiosBean {
    public java.util.List<AudioBean> audios;

    public java.util.List<AudioBean> getAudios() {
        return audios;
    }

    /**
     * A field missing from the JSON keeps its Java default: 0 for id, duration and state, and null
     * for url.
     */
    public static class AudioBean {
        public long id;
        public long duration;
        public int state;
        public String url;

        public long getId() {
            return id;
        }

        public long getDuration() {
            return duration;
        }

        public int getState() {
            return state;
        }

        public String getUrl() {
            return url;
        }
    }
}
