package com.evdarex.datacenter.notify;

import com.evdarex.datacenter.db.entity.TUser;

/**
 * A server push of this kind (mo liao im gift received), as parsed from its JSON.
 */
public class MoLiaoIMGiftReceivedNotify {
    private Data data;

    public Data getData() {
        return data;
    }

    public static class Data {
        private TUser from;
        private int charm;
        private long income;

        public TUser getFrom() {
            return from;
        }

        public int getCharm() {
            return charm;
        }

        public long getIncome() {
            return income;
        }
    }
}
