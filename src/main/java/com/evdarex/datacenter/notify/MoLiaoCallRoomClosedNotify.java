package com.evdarex.datacenter.notify;

/**
 * A server push of this kind (mo liao call room closed), as parsed from its JSON.
 */
public class MoLiaoCallRoomClosedNotify {
}
