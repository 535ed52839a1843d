package com.evdarex.datacenter.notify;

/**
 * A server push of this kind (mo liao call other close room), as parsed from its JSON.
 */
public class MoLiaoCallOtherCloseRoomNotify {
}
