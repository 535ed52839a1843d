package com.evdarex.datacenter.notify;

/**
 * A server push of this kind (club apply refused), as parsed from its JSON.
 */
public class ClubApplyRefusedNotify {
    public static class ClubApplyRefusedData {
        private ClubBean club;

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
