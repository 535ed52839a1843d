package com.evdarex.datacenter.notify;

/**
 * A server push of this kind (mo liao mqtt charm level changed), as parsed from its JSON.
 */
public class MoLiaoMQTTCharmLevelChangedNotify {
}
