package com.evdarex.datacenter.notify;

/**
 * A server push of this kind (mo liao mqtt system notify rich text), as parsed from its JSON.
 */
public class MoLiaoMQTTSystemNotifyRichTextNotify {
    public static class Data {
        private String content;

        public String getContent() {
            return content;
        }
    }
}
