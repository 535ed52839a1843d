/*
 * Mutable holder with one getter and setter per field and no checks, so each String field may be
 * null and userId reads 0 until it is set.
 */
package com.evdarex.sliao.ui.common.web;

/**
 * The signed-in user as the web pages receive it from the JS bridge's getLoginUser.
 */
public class GetLoginUserBean {
    private String packageName;
    /**
     * Primitive, so an unset id reads as 0 rather than null.
     */
    private long userId;
    private String nickname;
    private String avatar;
    /**
     * Stored and returned exactly as given, with no formatting or masking.
     */
    private String phone;

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public long getUserId() {
        return userId;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }
}
