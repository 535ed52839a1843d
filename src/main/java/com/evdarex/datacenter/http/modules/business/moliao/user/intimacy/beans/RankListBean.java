/*
 * Holds a ranked list parsed by Gson. Each item pairs a TUser entity with a gift, read only for
 * its icon, and a time value.
 */
package com.evdarex.datacenter.http.modules.business.moliao.user.intimacy.beans;

import java.util.List;
import java.util.Map;

/**
 * Data carried by the app API as JSON, mapped by Gson field by field.
 */
public class RankListBean {
    public List<RankItemBean> list;

    public List<RankItemBean> getList() {
        return list;
    }

    public static class RankItemBean {
        /**
         * Gson builds the TUser directly from the nested JSON object, using that entity's own
         * field names.
         */
        public com.evdarex.datacenter.db.entity.TUser user;
        public GiftBean gift;
        public long time;

        public com.evdarex.datacenter.db.entity.TUser getUser() {
            return user;
        }

        public GiftBean getGift() {
            return gift;
        }

        public long getTime() {
            return time;
        }

        public static class GiftBean {
            public String icon;

            public String getIcon() {
                return icon;
            }
        }
    }
}
