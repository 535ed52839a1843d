/*
 * Holds the VIP privileges list parsed by Gson, each privilege giving an id, a name, a description
 * and an enabled flag.
 */
package com.evdarex.datacenter.http.modules.business.moliao.user.vip.beans;

import java.util.List;
import java.util.Map;

/**
 * Data carried by the app API as JSON, mapped by Gson field by field.
 */
public class PrivilegesBean {
    public java.util.List<PrivilegeBean> privileges;

    public java.util.List<PrivilegeBean> getPrivileges() {
        return privileges;
    }

    public static class PrivilegeBean {
        public long id;
        public String name;
        public String desc;
        /**
         * Stays false when the JSON omits it, so a missing key reads the same as a privilege that
         * is turned off.
         */
        public boolean enabled;

        public long getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public String getDesc() {
            return desc;
        }

        public boolean isEnabled() {
            return enabled;
        }
    }
}
