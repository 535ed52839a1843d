package com.evdarex.datacenter.notify;

/**
 * A server push of this kind (mo liao fate), as parsed from its JSON.
 */
public class MoLiaoFateNotify {
    private Data data;

    public Data getData() {
        return data;
    }

    public static class Data {
        private String content;
        private String packet;

        public String getContent() {
            return content;
        }

        public String getPacket() {
            return packet;
        }
    }
}
