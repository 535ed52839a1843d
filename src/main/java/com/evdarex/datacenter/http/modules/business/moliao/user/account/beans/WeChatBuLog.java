/*
 * Wraps the list of WxBuyLog records parsed from the app API, each giving a user id, a creation
 * time, an income and a state.
 */
package com.evdarex.datacenter.http.modules.business.moliao.user.account.beans;

import java.util.List;
import java.util.Map;

/**
 * Data carried by the app API as JSON, mapped by Gson field by field.
 */
public class WeChatBuLog {
    public List<WxBuyLog> logs;

    public List<WxBuyLog> getLogs() {
        return logs;
    }

    public static class WxBuyLog {
        public long userId;
        /**
         * Kept as the raw string from the JSON, unlike the long time fields in the other log
         * beans, so no date parsing happens here.
         */
        public String createTime;
        public long income;
        public int state;

        public long getUserId() {
            return userId;
        }

        public String getCreateTime() {
            return createTime;
        }

        public long getIncome() {
            return income;
        }

        public int getState() {
            return state;
        }
    }
}
