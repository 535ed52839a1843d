package com.evdarex.datacenter.notify;

/**
 * A server push of this kind (mo liao call room admin close), as parsed from its JSON.
 */
public class MoLiaoCallRoomAdminCloseNotify {
}
