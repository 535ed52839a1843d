package com.evdarex.datacenter.http.modules.base.user.certify.beans;

import java.util.List;
import java.util.Map;

/**
 * Data carried by the app API as JSON, mapped by Gson field by field.
 */
public class IDBean {
    public String certifyId;

    public String getCertifyId() {
        return certifyId;
    }
}
