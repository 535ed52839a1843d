package com.evdarex.datacenter.event;

/**
 * Posted on the app's event bus: black opt.
 */
public class BlackOPTEvent {
}
