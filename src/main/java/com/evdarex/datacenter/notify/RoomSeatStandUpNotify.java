package com.evdarex.datacenter.notify;

/**
 * A server push of this kind (room seat stand up), as parsed from its JSON.
 */
public class RoomSeatStandUpNotify {
}
