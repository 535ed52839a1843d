package com.evdarex.datacenter.notify;

/**
 * A server push of this kind (egg reward), as parsed from its JSON.
 */
public class EggRewardNotify {
}
