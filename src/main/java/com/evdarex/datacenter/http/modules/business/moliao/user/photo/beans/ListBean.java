package com.evdarex.datacenter.http.modules.business.moliao.user.photo.beans;

import java.util.List;
import java.util.Map;

/**
 * Data carried by the app API as JSON, mapped by Gson field by field.
 */
public class ListBean {
    public List<PhotoBean> photos;

    public List<PhotoBean> getPhotos() {
        return photos;
    }

    public static class PhotoBean {
        public String url;
        public long id;
        public int state;

        public String getUrl() {
            return url;
        }

        public long getId() {
            return id;
        }

        public int getState() {
            return state;
        }
    }
}
