package com.evdarex.datacenter.notify;

/**
 * A server push of this kind (mo liao call success), as parsed from its JSON.
 */
public class MoLiaoCallSuccessNotify {
}
