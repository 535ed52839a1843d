package event;

import com.evdarex.datacenter.db.entity.TNotify;

/**
 * Posted on the app's event bus: system notify added.
 */
public class SystemNotifyAddedEvent {
    public final TNotify notify;

    public SystemNotifyAddedEvent(TNotify notify) {
        this.notify = notify;
    }

    public TNotify getNotify() {
        return notify;
    }
}
