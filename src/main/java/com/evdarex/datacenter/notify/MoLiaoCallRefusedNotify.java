package com.evdarex.datacenter.notify;

/**
 * A server push of this kind (mo liao call refused), as parsed from its JSON.
 */
public class MoLiaoCallRefusedNotify {
}
