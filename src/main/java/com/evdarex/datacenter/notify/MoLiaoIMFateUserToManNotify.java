package com.evdarex.datacenter.notify;

/**
 * A server push of this kind (mo liao im fate user to man), as parsed from its JSON.
 */
public class MoLiaoIMFateUserToManNotify {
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
