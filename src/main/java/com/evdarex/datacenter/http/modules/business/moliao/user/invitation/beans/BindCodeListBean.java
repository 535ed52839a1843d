/*
 * Lists users parsed from the app API, each with a nickname, a user id, an avatar and a status
 * given both as an int and as text.
 */
package com.evdarex.datacenter.http.modules.business.moliao.user.invitation.beans;

import java.util.List;
import java.util.Map;

/**
 * Data carried by the app API as JSON, mapped by Gson field by field.
 */
public class BindCodeListBean {
    public List<Item> list;

    public List<Item> getList() {
        return list;
    }

    public static class Item {
        public String nickname;
        public long userId;
        public String avatar;
        /**
         * The text form of the status comes from the JSON as it is. Nothing here keeps it in step
         * with the int status field.
         */
        public String statusStr;
        public int status;

        public String getNickname() {
            return nickname;
        }

        public long getUserId() {
            return userId;
        }

        public String getAvatar() {
            return avatar;
        }

        public String getStatusStr() {
            return statusStr;
        }

        public int getStatus() {
            return status;
        }
    }
}
