/*
 * Holds a list of media entries from the app API. Gson fills the medias array and each MediaBean
 * by matching JSON keys to field names, and the getters only return those fields.
 */
package com.evdarex.datacenter.http.modules.business.moliao.moment.content.beans;

import java.util.List;
import java.util.Map;

/**
 * Data carried by the app API as JSON, mapped by Gson field by field.
 */
public class HomeBean {
    public MediaBean[] medias;

    public MediaBean[] getMedias() {
        return medias;
    }

    /**
     * One media entry. image and video use bean types from the voice module. A key missing from
     * the JSON leaves its field null, or 0 for type.
     */
    public static class MediaBean {
        public int type;
        public com.evdarex.datacenter.http.modules.business.voice.moment.content.beans.ImageBean image;
        public com.evdarex.datacenter.http.modules.business.voice.moment.content.beans.VideoBean video;
        public String url;

        public int getType() {
            return type;
        }

        public com.evdarex.datacenter.http.modules.business.voice.moment.content.beans.ImageBean getImage() {
            return image;
        }

        public com.evdarex.datacenter.http.modules.business.voice.moment.content.beans.VideoBean getVideo() {
            return video;
        }

        public String getUrl() {
            return url;
        }
    }
}
