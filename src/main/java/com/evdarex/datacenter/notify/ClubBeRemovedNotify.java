package com.evdarex.datacenter.notify;

/**
 * A server push of this kind (club be removed), as parsed from its JSON.
 */
public class ClubBeRemovedNotify {
    public static class ClubBeRemovedData {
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
