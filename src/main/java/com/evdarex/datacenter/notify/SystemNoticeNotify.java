package com.evdarex.datacenter.notify;

/**
 * A server push of this kind (system notice), as parsed from its JSON.
 */
public class SystemNoticeNotify {
    private String content;

    public String getContent() {
        return content;
    }
}
