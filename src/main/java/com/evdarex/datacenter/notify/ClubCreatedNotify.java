package com.evdarex.datacenter.notify;

/**
 * A server push of this kind (club created), as parsed from its JSON.
 */
public class ClubCreatedNotify {
}
