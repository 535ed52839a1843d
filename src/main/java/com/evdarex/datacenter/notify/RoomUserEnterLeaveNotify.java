package com.evdarex.datacenter.notify;

/**
 * A server push of this kind (room user enter leave), as parsed from its JSON.
 */
public class RoomUserEnterLeaveNotify {
}
