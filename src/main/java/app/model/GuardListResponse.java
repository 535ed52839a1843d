/*
 * Guard rankings parsed from JSON in three keyed lists with two row shapes. "list" holds GuardItem
 * rows, where intimacy is a nested double value. "guards" and "items" both hold Item rows, where
 * the nested guardInfo has a long intimacy, a days string and two level objects. Each list is
 * filled only when its own key appears in the JSON.
 */
package app.model;

import java.util.List;
import java.util.Map;

/**
 * Data carried by the app API as JSON, mapped by Gson field by field.
 */
public class GuardListResponse {
    /**
     * Null unless the JSON has "list".
     */
    public List<GuardItem> list;
    /**
     * Shares the Item row type with items, but is filled only from the "guards" key.
     */
    public List<Item> guards;
    public java.util.List<Item> items;

    public List<GuardItem> getList() {
        return list;
    }

    public List<Item> getGuards() {
        return guards;
    }

    public java.util.List<Item> getItems() {
        return items;
    }

    public static class GuardItem {
        public com.evdarex.datacenter.db.entity.TUser user;
        public int rank;
        /**
         * Intimacy is an object here, read through getIntimacy().getValue(), unlike the long in
         * GuardInfoBean.
         */
        public IntimacyBean intimacy;

        public com.evdarex.datacenter.db.entity.TUser getUser() {
            return user;
        }

        public int getRank() {
            return rank;
        }

        public IntimacyBean getIntimacy() {
            return intimacy;
        }
    }

    public static class Item {
        public int rank;
        public com.evdarex.datacenter.db.entity.TUser user;
        /**
         * May be null when the row carries no guard details.
         */
        public GuardInfoBean guardInfo;

        public int getRank() {
            return rank;
        }

        public com.evdarex.datacenter.db.entity.TUser getUser() {
            return user;
        }

        public GuardInfoBean getGuardInfo() {
            return guardInfo;
        }

        public static class GuardInfoBean {
            /**
             * A long here, whereas IntimacyBean holds a double.
             */
            public long intimacy;
            public LevelInfoBean levelInfo;
            /**
             * Kept as the JSON string, with no conversion to a number.
             */
            public String days;
            /**
             * Uses the same level-and-title shape as levelInfo, filled from its own key.
             */
            public LevelInfoBean guardLevel;

            public long getIntimacy() {
                return intimacy;
            }

            public LevelInfoBean getLevelInfo() {
                return levelInfo;
            }

            public String getDays() {
                return days;
            }

            public LevelInfoBean getGuardLevel() {
                return guardLevel;
            }

            public static class LevelInfoBean {
                public int level;
                public String title;

                public int getLevel() {
                    return level;
                }

                public String getTitle() {
                    return title;
                }
            }
        }
    }

    /** Intimacy between the guard and the user, as {value}. */
    public static class IntimacyBean {
        /**
         * Reads as 0.0 when the JSON omits the value.
         */
        public double value;

        public double getValue() {
            return value;
        }
    }
}
