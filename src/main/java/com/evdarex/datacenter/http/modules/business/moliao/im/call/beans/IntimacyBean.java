package com.evdarex.datacenter.http.modules.business.moliao.im.call.beans;

import java.util.List;
import java.util.Map;

/**
 * Data carried by the app API as JSON, mapped by Gson field by field.
 */
public class IntimacyBean {
    public Double intimacy;

    public Double getIntimacy() {
        return intimacy;
    }
}
