/*
 * Parses extra profile data for a set of users from the app API and turns each UserBean into a
 * TUserExtendInfo database entity through toExtendInfo. A caller can walk the users array and
 * build one row per entry.
 */
package com.evdarex.datacenter.http.modules.business.moliao.user.baseinfo.beans;

import java.util.List;
import java.util.Map;

/**
 * Data carried by the app API as JSON, mapped by Gson field by field.
 */
public class ExtendBean {
    public UserBean[] users;

    public UserBean[] getUsers() {
        return users;
    }

    public static class UserBean {
        public long userId;
        public String city;
        public String hometown;
        public String tags;
        public String attributes;

        public long getUserId() {
            return userId;
        }

        public String getCity() {
            return city;
        }

        public String getHometown() {
            return hometown;
        }

        public String getTags() {
            return tags;
        }

        public String getAttributes() {
            return attributes;
        }

        /** The row stored in the local database for this user. */
        public com.evdarex.datacenter.db.entity.TUserExtendInfo toExtendInfo() {
            // Builds a new entity on each call and passes all five fields to its setters
            // unchanged. Neither tags nor attributes is split or parsed here.
            com.evdarex.datacenter.db.entity.TUserExtendInfo info = new com.evdarex.datacenter.db.entity.TUserExtendInfo();
            info.setUserId(userId);
            info.setCity(city);
            info.setHometown(hometown);
            info.setTags(tags);
            info.setAttributes(attributes);
            return info;
        }
    }
}
