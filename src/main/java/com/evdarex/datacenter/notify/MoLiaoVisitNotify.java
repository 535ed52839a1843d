package com.evdarex.datacenter.notify;

import com.evdarex.datacenter.db.entity.TUser;

/**
 * A server push of this kind (mo liao visit), as parsed from its JSON.
 */
public class MoLiaoVisitNotify {
    public static class MoLiaoVisitData {
        private TUser user;

        public TUser getUser() {
            return user;
        }
    }
}
