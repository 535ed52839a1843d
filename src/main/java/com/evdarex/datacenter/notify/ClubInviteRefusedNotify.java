package com.evdarex.datacenter.notify;

/**
 * A server push of this kind (club invite refused), as parsed from its JSON.
 */
public class ClubInviteRefusedNotify {
    public static class ClubInviteRefusedData {
        private InviteeBean invitee;

        public InviteeBean getInvitee() {
            return invitee;
        }

        public static class InviteeBean {
            private String showName;

            public String getShowName() {
                return showName;
            }
        }
    }
}
