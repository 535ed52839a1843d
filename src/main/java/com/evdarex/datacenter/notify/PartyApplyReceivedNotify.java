/*
 * Parses a push that a party apply was received, giving the applicant's display name and the
 * party's name.
 */
package com.evdarex.datacenter.notify;

/**
 * A server push of this kind (party apply received), as parsed from its JSON.
 */
public class PartyApplyReceivedNotify {
    /**
     * Fields are private with getters only, so Gson fills them by reflection and a missing key
     * leaves null.
     */
    public static class PartyApplyReceivedData {
        private ApplicantBean applicant;
        private PartyBean party;

        public ApplicantBean getApplicant() {
            return applicant;
        }

        public PartyBean getParty() {
            return party;
        }

        public static class ApplicantBean {
            private String showName;

            public String getShowName() {
                return showName;
            }
        }

        public static class PartyBean {
            private String name;

            public String getName() {
                return name;
            }
        }
    }
}
