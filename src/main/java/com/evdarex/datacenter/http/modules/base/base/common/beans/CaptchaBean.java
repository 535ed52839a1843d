package com.evdarex.datacenter.http.modules.base.base.common.beans;

import java.util.List;
import java.util.Map;

/**
 * Data carried by the app API as JSON, mapped by Gson field by field.
 */
public class CaptchaBean {
    public String captchaUrl;
    public long captchaId;

    public String getCaptchaUrl() {
        return captchaUrl;
    }

    public long getCaptchaId() {
        return captchaId;
    }
}
