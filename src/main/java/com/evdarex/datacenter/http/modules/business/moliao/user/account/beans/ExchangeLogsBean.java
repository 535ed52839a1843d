/*
 * Holds a list of exchange log entries parsed by Gson, each with a transaction name, a time, a
 * number and an id.
 */
package com.evdarex.datacenter.http.modules.business.moliao.user.account.beans;

import java.util.List;
import java.util.Map;

/**
 * Data carried by the app API as JSON, mapped by Gson field by field.
 */
public class ExchangeLogsBean {
    /**
     * Null, not an empty list, when the reply has no logs key, so callers check it before
     * iterating.
     */
    public List<LogBean> logs;

    public List<LogBean> getLogs() {
        return logs;
    }

    public static class LogBean {
        public String transactionName;
        public long time;
        public int num;
        public long id;

        public String getTransactionName() {
            return transactionName;
        }

        public long getTime() {
            return time;
        }

        public int getNum() {
            return num;
        }

        public long getId() {
            return id;
        }
    }
}
