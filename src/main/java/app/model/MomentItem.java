package app.model;

import java.util.List;
import java.util.Map;

/**
 * Data carried by the app API as JSON, mapped by Gson field by field.
 */
public class MomentItem {
    public MomentBean moment;
    public boolean heartShown;
    public boolean highlighted;

    public MomentBean getMoment() {
        return moment;
    }

    public boolean isHeartShown() {
        return heartShown;
    }

    public boolean getHighlighted() {
        return highlighted;
    }

    public void setHighlighted(boolean highlighted) {
        this.highlighted = highlighted;
    }

    /** The moment itself, in the same JSON shape as the moment detail. */
    public static class MomentBean extends com.evdarex.datacenter.http.modules.business.voice.moment.content.beans.DetailBean {
    }
}
