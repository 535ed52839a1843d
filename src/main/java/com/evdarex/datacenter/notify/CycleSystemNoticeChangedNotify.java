package com.evdarex.datacenter.notify;

/**
 * A server push of this kind (cycle system notice changed), as parsed from its JSON.
 */
public class CycleSystemNoticeChangedNotify {
}
