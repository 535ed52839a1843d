package com.evdarex.datacenter.http.modules.base.base.common.beans;

/**
 * Whether the account a login would reach has been cancelled (closed), which one and when
 * (epoch milliseconds).
 */
public class CloseStateBean {
    private boolean closed;
    private long userId;
    private long closeTime;

    public boolean isClosed() {
        return closed;
    }

    public long getUserId() {
        return userId;
    }

    public long getCloseTime() {
        return closeTime;
    }
}
