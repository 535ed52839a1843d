package app.model;

import java.util.List;
import java.util.Map;

/**
 * Data carried by the app API as JSON, mapped by Gson field by field.
 */
public class DynamicItem {
    public com.evdarex.datacenter.http.modules.business.voice.moment.content.beans.DetailBean detail;
    public DynamicBean dynamic;
    public boolean heartbeatAllowed;

    public com.evdarex.datacenter.http.modules.business.voice.moment.content.beans.DetailBean getDetail() {
        return detail;
    }

    public DynamicBean getDynamic() {
        return dynamic;
    }

    /** Whether the viewer may still send a heartbeat to the poster of this moment. */
    public boolean canHeartbeat() {
        return heartbeatAllowed;
    }

    public void setCanHeartbeat(boolean canHeartbeat) {
        this.heartbeatAllowed = canHeartbeat;
    }

    public static class DynamicBean {
        public long id;

        public long getId() {
            return id;
        }
    }
}
