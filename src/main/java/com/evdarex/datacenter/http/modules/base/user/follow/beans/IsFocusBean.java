package com.evdarex.datacenter.http.modules.base.user.follow.beans;

import java.util.List;
import java.util.Map;

/**
 * Data carried by the app API as JSON, mapped by Gson field by field.
 */
public class IsFocusBean {
    public java.util.List<FocusBean> focuses;

    public java.util.List<FocusBean> getFocuses() {
        return focuses;
    }

    public static class FocusBean {
        public long userId;
        public boolean isFocus;

        public long getUserId() {
            return userId;
        }

        public boolean getIsFocus() {
            return isFocus;
        }
    }
}
