/*
 * An event that carries a user, an int type and an end time. The three public final fields are set
 * once by the constructor, and the getters return them unchanged.
 */
package com.evdarex.datacenter.event;

import com.evdarex.datacenter.db.entity.TUser;

/**
 * Posted on the app's event bus: mo liao call order received.
 */
public class MoLiaoCallOrderReceivedEvent {
    public final TUser user;
    public final int type;
    public final long endTime;

    public MoLiaoCallOrderReceivedEvent(TUser user, int type, long endTime) {
        this.user = user;
        this.type = type;
        this.endTime = endTime;
    }

    public TUser getUser() {
        return user;
    }

    public int getType() {
        return type;
    }

    public long getEndTime() {
        return endTime;
    }
}
