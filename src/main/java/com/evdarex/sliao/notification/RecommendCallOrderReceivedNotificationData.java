package com.evdarex.sliao.notification;

import com.evdarex.datacenter.event.MoLiaoCallOrderReceivedEvent;

/**
 * The JSON under "data" of a local notification's tap that carries a recommended call order for the user: the id of the user it
 * was meant for and the order itself.
 */
public class RecommendCallOrderReceivedNotificationData {
    public long userId;
    public MoLiaoCallOrderReceivedEvent order;

    public long getUserId() {
        return userId;
    }

    public MoLiaoCallOrderReceivedEvent getOrder() {
        return order;
    }
}
