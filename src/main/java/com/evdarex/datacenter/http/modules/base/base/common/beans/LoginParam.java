package com.evdarex.datacenter.http.modules.base.base.common.beans;

/**
 * Who a login would reach, as the close-state check takes it: the phone (password and SMS logins)
 * or the third-party union id (WeChat and QQ).
 */
public class LoginParam {
    private String phone;
    private String unionid;

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getUnionid() {
        return unionid;
    }

    public void setUnionid(String unionid) {
        this.unionid = unionid;
    }
}
