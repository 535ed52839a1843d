/*
 * Parses a box-opened push: who opened it, the gift by id, whether it won, and a count.
 */
package com.evdarex.datacenter.notify;

import com.evdarex.datacenter.db.entity.TUser;

/**
 * A server push of this kind (box opened), as parsed from its JSON.
 */
public class BoxOpenedNotify {
    /**
     * Fields are private with getters only, so Gson fills them by reflection and they stay
     * read-only afterwards; absent keys leave null, false or zero.
     */
    public static class BoxOpenedData {
        private GiftBean gift;
        private TUser user;
        private boolean isWin;
        private int num;

        public GiftBean getGift() {
            return gift;
        }

        public TUser getUser() {
            return user;
        }

        public boolean getIsWin() {
            return isWin;
        }

        public int getNum() {
            return num;
        }

        public static class GiftBean {
            private long id;

            public long getId() {
                return id;
            }
        }
    }
}
