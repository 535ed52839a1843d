package com.evdarex.datacenter.notify;

/**
 * A server push of this kind (mo liao mqtt level changed), as parsed from its JSON.
 */
public class MoLiaoMQTTLevelChangedNotify {
}
