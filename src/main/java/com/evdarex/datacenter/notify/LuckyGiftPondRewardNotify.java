package com.evdarex.datacenter.notify;

/**
 * A server push of this kind (lucky gift pond reward), as parsed from its JSON.
 */
public class LuckyGiftPondRewardNotify {
}
