package com.evdarex.datacenter.notify;

/**
 * A server push of this kind (mo liao im pay), as parsed from its JSON.
 */
public class MoLiaoIMPayNotify {
    private Data data;

    public Data getData() {
        return data;
    }

    public static class Data {
        private long price;

        public long getPrice() {
            return price;
        }
    }
}
