package com.evdarex.datacenter.http.modules.base.base.common.beans;

import java.util.List;
import java.util.Map;

/**
 * Data carried by the app API as JSON, mapped by Gson field by field.
 */
public class BannersBean {
    public BannerBean[] banners;

    public BannerBean[] getBanners() {
        return banners;
    }

    public static class BannerBean {
        public String image;
        public String url;

        public String getImage() {
            return image;
        }

        public String getUrl() {
            return url;
        }
    }
}
