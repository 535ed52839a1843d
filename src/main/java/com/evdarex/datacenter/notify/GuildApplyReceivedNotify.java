/*
 * Parses a push that a guild apply was received, giving the applicant's display name and the
 * family's name.
 */
package com.evdarex.datacenter.notify;

/**
 * A server push of this kind (guild apply received), as parsed from its JSON.
 */
public class GuildApplyReceivedNotify {
    /**
     * With private fields and no setters, Gson fills these by reflection; each stays null when its
     * key is absent.
     */
    public static class GuildApplyReceivedData {
        private ApplicantBean applicant;
        private FamilyBean family;

        public ApplicantBean getApplicant() {
            return applicant;
        }

        public FamilyBean getFamily() {
            return family;
        }

        public static class ApplicantBean {
            private String showName;

            public String getShowName() {
                return showName;
            }
        }

        public static class FamilyBean {
            private String name;

            public String getName() {
                return name;
            }
        }
    }
}
