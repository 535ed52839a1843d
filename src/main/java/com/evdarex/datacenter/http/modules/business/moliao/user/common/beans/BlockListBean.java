package com.evdarex.datacenter.http.modules.business.moliao.user.common.beans;

import java.util.List;
import java.util.Map;

/**
 * Data carried by the app API as JSON, mapped by Gson field by field.
 */
public class BlockListBean {
    public List<UserBean> list;

    public List<UserBean> getList() {
        return list;
    }

    public static class UserBean {
        public long userId;
        public com.evdarex.datacenter.db.entity.TUser user;

        public long getUserId() {
            return userId;
        }

        public com.evdarex.datacenter.db.entity.TUser getUser() {
            return user;
        }
    }
}
