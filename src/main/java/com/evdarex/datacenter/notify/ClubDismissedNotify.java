package com.evdarex.datacenter.notify;

/**
 * A server push of this kind (club dismissed), as parsed from its JSON.
 */
public class ClubDismissedNotify {
    public static class ClubDismissedData {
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
