package com.evdarex.datacenter.notify;

/**
 * A server push of this kind (guild apply operated), as parsed from its JSON.
 */
public class GuildApplyOperatedNotify {
    public static class GuildApplyOperatedData {
        private FamilyBean family;
        private int type;

        public FamilyBean getFamily() {
            return family;
        }

        public int getType() {
            return type;
        }

        public static class FamilyBean {
            private String name;

            public String getName() {
                return name;
            }
        }
    }
}
