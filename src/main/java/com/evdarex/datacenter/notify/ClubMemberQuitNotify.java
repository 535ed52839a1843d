package com.evdarex.datacenter.notify;

import com.evdarex.datacenter.db.entity.TUser;

/**
 * A server push of this kind (club member quit), as parsed from its JSON.
 */
public class ClubMemberQuitNotify {
    public static class ClubMemberQuitData {
        private TUser user;
        private ClubBean club;

        public TUser getUser() {
            return user;
        }

        public ClubBean getClub() {
            return club;
        }

        public static class ClubBean {
            private String name;

            public String getName() {
                return name;
            }
        }
    }
}
