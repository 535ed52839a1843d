package com.evdarex.datacenter.http.modules.business.voice.moment.reply.beans;

import java.util.List;
import java.util.Map;

/**
 * Data carried by the app API as JSON, mapped by Gson field by field.
 */
public class FindBean {
    public com.evdarex.datacenter.http.modules.business.voice.moment.reply.beans.DetailBean[] replies;

    public com.evdarex.datacenter.http.modules.business.voice.moment.reply.beans.DetailBean[] getReplies() {
        return replies;
    }
}
