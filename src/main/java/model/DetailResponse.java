package model;

import java.util.List;
import java.util.Map;

/**
 * Data carried by the app API as JSON, mapped by Gson field by field.
 */
public class DetailResponse {
    public com.evdarex.datacenter.http.modules.business.voice.moment.content.beans.DetailBean moment;

    public com.evdarex.datacenter.http.modules.business.voice.moment.content.beans.DetailBean getMoment() {
        return moment;
    }
}
