package com.evdarex.datacenter.notify;

/**
 * A server push of this kind (room gift sent), as parsed from its JSON.
 */
public class RoomGiftSentNotify {
}
