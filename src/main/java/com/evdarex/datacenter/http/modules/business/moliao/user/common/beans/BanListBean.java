package com.evdarex.datacenter.http.modules.business.moliao.user.common.beans;

import java.util.List;
import java.util.Map;

/**
 * Data carried by the app API as JSON, mapped by Gson field by field.
 */
public class BanListBean {
    public List<BanBean> list;

    public List<BanBean> getList() {
        return list;
    }

    public static class BanBean {
        public com.evdarex.datacenter.db.entity.TUser user;
        public String reason;
        public long time;

        public com.evdarex.datacenter.db.entity.TUser getUser() {
            return user;
        }

        public String getReason() {
            return reason;
        }

        public long getTime() {
            return time;
        }
    }
}
