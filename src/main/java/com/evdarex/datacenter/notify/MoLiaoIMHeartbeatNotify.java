package com.evdarex.datacenter.notify;

/**
 * A server push of this kind (mo liao im heartbeat), as parsed from its JSON.
 */
public class MoLiaoIMHeartbeatNotify {
    private Data data;

    public Data getData() {
        return data;
    }

    public static class Data {
        private String content;

        public String getContent() {
            return content;
        }
    }
}
