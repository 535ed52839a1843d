package com.evdarex.datacenter.notify;

/**
 * A server push of this kind (mo liao mqtt prompt), as parsed from its JSON.
 */
public class MoLiaoMQTTPromptNotify {
}
