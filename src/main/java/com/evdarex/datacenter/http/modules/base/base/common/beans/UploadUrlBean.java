package com.evdarex.datacenter.http.modules.base.base.common.beans;

import java.util.List;
import java.util.Map;

/**
 * Data carried by the app API as JSON, mapped by Gson field by field.
 */
public class UploadUrlBean {
    public String uploadUrl;
    public String url;

    public String getUploadUrl() {
        return uploadUrl;
    }

    public String getUrl() {
        return url;
    }
}
