package com.evdarex.datacenter.notify;

/**
 * A server push of this kind (mo liao im group gift sent), as parsed from its JSON.
 */
public class MoLiaoIMGroupGiftSentNotify {
    private Data data;

    public Data getData() {
        return data;
    }

    public static class Data {
        private long giftId;
        private long receiver;
        private int giftNum;

        public long getGiftId() {
            return giftId;
        }

        public long getReceiver() {
            return receiver;
        }

        public int getGiftNum() {
            return giftNum;
        }
    }
}
