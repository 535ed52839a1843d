package com.evdarex.datacenter.notify;

/**
 * A server push of this kind (mo liao call consumer not enough money), as parsed from its JSON.
 */
public class MoLiaoCallConsumerNotEnoughMoneyNotify {
}
