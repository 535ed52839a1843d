package com.evdarex.datacenter.notify;

/**
 * A server push of this kind (mo liao call other join room failed), as parsed from its JSON.
 */
public class MoLiaoCallOtherJoinRoomFailedNotify {
}
