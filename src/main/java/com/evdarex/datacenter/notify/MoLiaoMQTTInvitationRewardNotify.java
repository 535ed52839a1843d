package com.evdarex.datacenter.notify;

/**
 * A server push of this kind (mo liao mqtt invitation reward), as parsed from its JSON.
 */
public class MoLiaoMQTTInvitationRewardNotify {
}
