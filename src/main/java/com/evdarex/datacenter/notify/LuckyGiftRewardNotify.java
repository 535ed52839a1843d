package com.evdarex.datacenter.notify;

/**
 * A server push of this kind (lucky gift reward), as parsed from its JSON.
 */
public class LuckyGiftRewardNotify {
}
