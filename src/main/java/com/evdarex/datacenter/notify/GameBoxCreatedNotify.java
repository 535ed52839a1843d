package com.evdarex.datacenter.notify;

/**
 * A server push of this kind (game box created), as parsed from its JSON.
 */
public class GameBoxCreatedNotify {
}
