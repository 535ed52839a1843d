/*
 * Holds the list of image entries returned by the app API, each with an id, a url, a state and
 * pixel dimensions, as filled in by Gson.
 */
package com.evdarex.datacenter.http.modules.business.moliao.user.greet.beans;

import java.util.List;
import java.util.Map;

/**
 * Data carried by the app API as JSON, mapped by Gson field by field.
 */
public class ImagesBean {
    public java.util.List<ImageBean> images;

    public java.util.List<ImageBean> getImages() {
        return images;
    }

    /**
     * height and width are ints that default to 0 when the JSON leaves them out. A caller
     * computing an aspect ratio from them must guard against dividing by zero.
     */
    public static class ImageBean {
        public long id;
        public String url;
        public int state;
        public int height;
        public int width;

        public long getId() {
            return id;
        }

        public String getUrl() {
            return url;
        }

        public int getState() {
            return state;
        }

        public int getHeight() {
            return height;
        }

        public int getWidth() {
            return width;
        }
    }
}
