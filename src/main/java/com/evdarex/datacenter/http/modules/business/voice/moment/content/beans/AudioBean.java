package com.evdarex.datacenter.http.modules.business.voice.moment.content.beans;

import java.util.List;
import java.util.Map;

/**
 * Data carried by the app API as JSON, mapped by Gson field by field.
 */
public class AudioBean {
    public long duration;
    public String url;

    public long getDuration() {
        return duration;
    }

    public String getUrl() {
        return url;
    }
}
