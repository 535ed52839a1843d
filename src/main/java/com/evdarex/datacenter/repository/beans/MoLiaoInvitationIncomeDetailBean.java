package com.evdarex.datacenter.repository.beans;

import java.util.List;
import java.util.Map;

/**
 * Data carried by the app API as JSON, mapped by Gson field by field.
 */
public class MoLiaoInvitationIncomeDetailBean {
    public java.util.List<ItemBean> items;

    public java.util.List<ItemBean> getItems() {
        return items;
    }

    public static class ItemBean {
        public com.evdarex.datacenter.db.entity.TUser user;
        public long amount;

        public com.evdarex.datacenter.db.entity.TUser getUser() {
            return user;
        }

        public long getAmount() {
            return amount;
        }
    }
}
