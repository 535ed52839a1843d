package com.evdarex.datacenter.http.modules.base.user.friend.beans;

import java.util.List;
import java.util.Map;

/**
 * Data carried by the app API as JSON, mapped by Gson field by field.
 */
public class InFriendBlacklists {
    public boolean inFriendBlacklist;

    public boolean getInFriendBlacklist() {
        return inFriendBlacklist;
    }
}
