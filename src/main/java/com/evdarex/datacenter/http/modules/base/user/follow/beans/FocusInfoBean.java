package com.evdarex.datacenter.http.modules.base.user.follow.beans;

import java.util.List;
import java.util.Map;

/**
 * Data carried by the app API as JSON, mapped by Gson field by field.
 */
public class FocusInfoBean {
    public int fansNum;
    public int focusNum;

    public int getFansNum() {
        return fansNum;
    }

    public int getFocusNum() {
        return focusNum;
    }
}
