package com.evdarex.datacenter.http.modules.business.moliao.user.invitation.beans;

import java.util.List;
import java.util.Map;

/**
 * Data carried by the app API as JSON, mapped by Gson field by field.
 */
public class UserInfoBean {
    public String code;
    public boolean needBind;
    public com.evdarex.datacenter.db.entity.TUser user;

    public String getCode() {
        return code;
    }

    public boolean getNeedBind() {
        return needBind;
    }

    public com.evdarex.datacenter.db.entity.TUser getUser() {
        return user;
    }
}
