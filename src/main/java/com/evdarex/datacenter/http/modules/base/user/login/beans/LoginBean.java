package com.evdarex.datacenter.http.modules.base.user.login.beans;

import com.evdarex.datacenter.db.entity.TUser;
import com.evdarex.datacenter.http.exceptions.LoginForbiddenException;
import com.evdarex.datacenter.proxy.beans.SelfInfo;

/**
 * Reply data of the login requests: the session token and the user's profile; for a refused
 * login (code 403) the ban details instead.
 */
public class LoginBean {
    private String token;
    private TUser user;
    /** True when this login created the account; the new user then picks a gender first. */
    private boolean isNew;
    private LoginForbiddenException.Data forbidden;
    /** The account data, when the server sends it along. */
    private SelfInfo.SelfInfoBean self;

    public String getToken() {
        return token;
    }

    public TUser getUser() {
        return user;
    }

    public boolean isNew() {
        return isNew;
    }

    public LoginForbiddenException.Data getForbidden() {
        return forbidden;
    }

    public SelfInfo.SelfInfoBean getSelf() {
        return self;
    }
}
