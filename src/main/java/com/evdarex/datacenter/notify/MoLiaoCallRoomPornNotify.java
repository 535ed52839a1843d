package com.evdarex.datacenter.notify;

/**
 * A server push of this kind (mo liao call room porn), as parsed from its JSON.
 */
public class MoLiaoCallRoomPornNotify {
}
