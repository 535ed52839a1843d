/*
 * Parses a push that a party apply was agreed, carrying a gift id, the party name and a coin
 * amount.
 */
package com.evdarex.datacenter.notify;

/**
 * A server push of this kind (party apply agree), as parsed from its JSON.
 */
public class PartyApplyAgreeNotify {
    public static class PartyApplyAgreeData {
        private GiftBean gift;
        private PartyBean party;
        /**
         * coin is a long, and an absent key leaves it at zero, just as a missing gift or party
         * leaves that bean null.
         */
        private long coin;

        public GiftBean getGift() {
            return gift;
        }

        public PartyBean getParty() {
            return party;
        }

        public long getCoin() {
            return coin;
        }

        public static class GiftBean {
            private long id;

            public long getId() {
                return id;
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
