package com.evdarex.datacenter.notify;

/**
 * A server push of this kind (mo liao call count started), as parsed from its JSON.
 */
public class MoLiaoCallCountStartedNotify {
}
