package com.evdarex.datacenter.http.modules.business.moliao.user.greet.beans;

import java.util.List;
import java.util.Map;

/**
 * Data carried by the app API as JSON, mapped by Gson field by field.
 */
public class TextsBean {
    public List<TextBean> texts;

    public List<TextBean> getTexts() {
        return texts;
    }

    public static class TextBean {
        public long id;
        public String text;
        public int state;

        public long getId() {
            return id;
        }

        public String getText() {
            return text;
        }

        public int getState() {
            return state;
        }
    }

    public static class Collection {

    }
}
