package com.evdarex.datacenter.http.modules.business.moliao.user.account.beans;

import java.util.List;
import java.util.Map;

/**
 * Data carried by the app API as JSON, mapped by Gson field by field.
 */
public class LogsBean {
    public List<LogBean> logs;
    /** Total of the filtered logs (the /logs/sum reply). */
    public long sum;

    public List<LogBean> getLogs() {
        return logs;
    }

    public long getSum() {
        return sum;
    }

    public static class LogBean {
        public String desc;
        public String transactionName;
        public long time;
        public int num;
        public String name;
        public int afterNum;
        public long id;

        public String getDesc() {
            return desc;
        }

        public String getTransactionName() {
            return transactionName;
        }

        public long getTime() {
            return time;
        }

        public int getNum() {
            return num;
        }

        public String getName() {
            return name;
        }

        public int getAfterNum() {
            return afterNum;
        }

        public long getId() {
            return id;
        }
    }
}
