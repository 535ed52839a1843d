package com.evdarex.datacenter.notify;

/**
 * A server push of this kind (mo liao mqtt call timeout), as parsed from its JSON.
 */
public class MoLiaoMQTTCallTimeoutNotify {
}
