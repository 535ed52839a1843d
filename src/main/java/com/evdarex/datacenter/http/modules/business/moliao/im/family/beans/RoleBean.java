package com.evdarex.datacenter.http.modules.business.moliao.im.family.beans;

import java.util.List;
import java.util.Map;

/**
 * Data carried by the app API as JSON, mapped by Gson field by field.
 */
public class RoleBean {
    public Integer role;

    public Integer getRole() {
        return role;
    }
}
