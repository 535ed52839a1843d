package com.evdarex.datacenter.notify;

/**
 * A server push of this kind (mo liao im income), as parsed from its JSON.
 */
public class MoLiaoIMIncomeNotify {
    private Data data;

    public Data getData() {
        return data;
    }

    public static class Data {
        private long pay;
        private long income;

        public long getPay() {
            return pay;
        }

        public long getIncome() {
            return income;
        }
    }
}
