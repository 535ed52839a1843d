package com.evdarex.datacenter.http.modules.business.moliao.user.realpersoncertify.beans;

import java.util.List;
import java.util.Map;

/**
 * Data carried by the app API as JSON, mapped by Gson field by field.
 */
public class IdBean {
    public String certifyId;

    public String getCertifyId() {
        return certifyId;
    }
}
