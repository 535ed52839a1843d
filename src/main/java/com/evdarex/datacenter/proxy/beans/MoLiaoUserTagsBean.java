package com.evdarex.datacenter.proxy.beans;

import java.util.List;
import java.util.Map;

/**
 * Data carried by the app API as JSON, mapped by Gson field by field.
 */
public class MoLiaoUserTagsBean {
    public java.util.List<TagBean> tags;

    public java.util.List<TagBean> getTags() {
        return tags;
    }

    public static class TagBean {
        public String name;
        public String color;

        public String getName() {
            return name;
        }

        public String getColor() {
            return color;
        }
    }
}
