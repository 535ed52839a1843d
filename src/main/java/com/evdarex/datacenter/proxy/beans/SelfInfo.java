package com.evdarex.datacenter.proxy.beans;

/**
 * The logged-in user's own account data, as the server sends it (/api/user/self/info) and
 * the app keeps it while logged in.
 */
public class SelfInfo {

    /** Who the account is. */
    public static class BaseInfo {
        private long userId;

        public long getUserId() {
            return userId;
        }

        public void setUserId(long userId) {
            this.userId = userId;
        }

        /** The same id as getUserId. */
        public long getUid() {
            return userId;
        }
    }

    public static class User extends BaseInfo {
    }

    /** The account's phone, login methods and family. */
    public static class SelfInfoBean extends User {
        private String phone;
        private boolean hasPassword;
        private boolean wechatBound;
        private boolean qqBound;
        /** The family the user belongs to; null when none. */
        private Long familyId;

        public String getPhone() {
            return phone;
        }

        public boolean hasPassword() {
            return hasPassword;
        }

        public boolean isWechatBound() {
            return wechatBound;
        }

        public boolean isQqBound() {
            return qqBound;
        }

        public Long getFamilyId() {
            return familyId;
        }
    }
}
