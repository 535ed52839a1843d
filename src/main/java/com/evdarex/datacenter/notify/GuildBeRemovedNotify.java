package com.evdarex.datacenter.notify;

/**
 * A server push of this kind (guild be removed), as parsed from its JSON.
 */
public class GuildBeRemovedNotify {
    public static class GuildBeRemovedData {
        private FamilyBean family;

        public FamilyBean getFamily() {
            return family;
        }

        public static class FamilyBean {
            private String name;

            public String getName() {
                return name;
            }
        }
    }
}
