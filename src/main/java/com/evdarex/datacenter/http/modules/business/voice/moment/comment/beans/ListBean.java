package com.evdarex.datacenter.http.modules.business.voice.moment.comment.beans;

import java.util.List;
import java.util.Map;

/**
 * Data carried by the app API as JSON, mapped by Gson field by field.
 */
public class ListBean {
    public com.evdarex.datacenter.http.modules.business.voice.moment.comment.beans.DetailBean[] comments;

    public com.evdarex.datacenter.http.modules.business.voice.moment.comment.beans.DetailBean[] getComments() {
        return comments;
    }
}
