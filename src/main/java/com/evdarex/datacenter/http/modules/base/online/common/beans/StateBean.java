package com.evdarex.datacenter.http.modules.base.online.common.beans;

import java.util.List;
import java.util.Map;

/**
 * Data carried by the app API as JSON, mapped by Gson field by field.
 */
public class StateBean {
    public OnlineBean[] onlines;

    public OnlineBean[] getOnlines() {
        return onlines;
    }

    public static class OnlineBean {
        public long userId;
        public boolean online;

        public long getUserId() {
            return userId;
        }

        public boolean getOnline() {
            return online;
        }
    }
}
