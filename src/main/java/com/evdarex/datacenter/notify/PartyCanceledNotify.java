package com.evdarex.datacenter.notify;

/**
 * A server push of this kind (party canceled), as parsed from its JSON.
 */
public class PartyCanceledNotify {
    public static class PartyCanceledData {
        private PartyBean party;

        public PartyBean getParty() {
            return party;
        }

        public static class PartyBean {
            private String name;

            public String getName() {
                return name;
            }
        }
    }
}
