package com.evdarex.sliao.util;

import android.content.Context;

import com.blankj.utilcode.util.Utils;
import com.evdarex.datacenter.http.modules.base.user.vip.beans.InfoBean;
import com.evdarex.datacenter.http.modules.business.moliao.user.vip.beans.PrivilegesBean;

import java.util.ArrayList;
import java.util.List;

/**
 * What the VIP screen shows of the membership: the privilege grid (one item per privilege the
 * server lists, with its local icon, mipmap app_vip_privilege_icon_&lt;id&gt; when the app has one)
 * and whether the membership is lifelong (an expiry from the year 2100 on stands for "never").
 */
public final class VipPrivilegeUtil {
    /** 2100-01-01 00:00 UTC in ms: expiries from here on are lifelong memberships. */
    public static final long LIFELONG_EXPIRE_TIME = 4102444800000L;
    private static final String ICON_PREFIX = "app_vip_privilege_icon_";

    private VipPrivilegeUtil() {
    }

    /** One cell of the privilege grid. */
    public static class PrivilegeItem {
        private final long id;
        private final String name;
        private final String desc;
        private final int iconRes;

        public PrivilegeItem(long id, String name, String desc, int iconRes) {
            this.id = id;
            this.name = name;
            this.desc = desc;
            this.iconRes = iconRes;
        }

        public long getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        /** The explanation the info icon shows; empty when there is none. */
        public String getDesc() {
            return desc;
        }

        public int getIconRes() {
            return iconRes;
        }
    }

    public static List<PrivilegeItem> toItems(PrivilegesBean bean) {
        List<PrivilegeItem> items = new ArrayList<>();
        if (bean == null || bean.getPrivileges() == null) {
            return items;
        }
        Context context = Utils.getApp();
        for (PrivilegesBean.PrivilegeBean p : bean.getPrivileges()) {
            int icon = context.getResources().getIdentifier(ICON_PREFIX + p.getId(), "mipmap", context.getPackageName());
            items.add(new PrivilegeItem(p.getId(), p.getName(), p.getDesc() == null ? "" : p.getDesc(), icon));
        }
        return items;
    }

    public static boolean isLifelong(InfoBean info) {
        return info != null && info.getVip() != 0 && info.getExpireTime() >= LIFELONG_EXPIRE_TIME;
    }
}
