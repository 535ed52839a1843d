package com.evdarex.datacenter.http.modules.base.user.mine.beans;

import java.util.List;
import java.util.Map;

/**
 * Data carried by the app API as JSON, mapped by Gson field by field.
 */
public class VerifyPhoneBean {
    public String token;

    public String getToken() {
        return token;
    }
}
