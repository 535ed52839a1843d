/*
 * An intimacy ranking parsed from JSON. Each row in list inherits user, otherUser and a long
 * intimacy from RankItem, and adds maleUser, femaleUser and rank. Any of the four users may be
 * null when its key is absent.
 */
package app.model;

import java.util.List;
import java.util.Map;

/**
 * Data carried by the app API as JSON, mapped by Gson field by field.
 */
public class IntimacyRankResponse {
    public java.util.List<IntimacyRankItem> list;

    public java.util.List<IntimacyRankItem> getList() {
        return list;
    }

    /**
     * Because of the inheritance, a single JSON row fills both sets of user fields.
     */
    public static class IntimacyRankItem extends RankItem {
        public com.evdarex.datacenter.db.entity.TUser maleUser;
        public com.evdarex.datacenter.db.entity.TUser femaleUser;
        public int rank;

        public com.evdarex.datacenter.db.entity.TUser getMaleUser() {
            return maleUser;
        }

        public com.evdarex.datacenter.db.entity.TUser getFemaleUser() {
            return femaleUser;
        }

        public int getRank() {
            return rank;
        }
    }

    public static class RankItem {
        public com.evdarex.datacenter.db.entity.TUser user;
        public com.evdarex.datacenter.db.entity.TUser otherUser;
        /**
         * A long, so fractional intimacy values in the JSON are not kept.
         */
        public long intimacy;

        public com.evdarex.datacenter.db.entity.TUser getUser() {
            return user;
        }

        public com.evdarex.datacenter.db.entity.TUser getOtherUser() {
            return otherUser;
        }

        public long getIntimacy() {
            return intimacy;
        }
    }
}
