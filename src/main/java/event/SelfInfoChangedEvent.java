package event;

import com.evdarex.datacenter.proxy.beans.SelfInfo;

/**
 * Posted when the logged-in user's account data (phone, bindings, family ...) has been reloaded.
 */
public class SelfInfoChangedEvent {
    public final SelfInfo.SelfInfoBean selfInfo;

    public SelfInfoChangedEvent(SelfInfo.SelfInfoBean selfInfo) {
        this.selfInfo = selfInfo;
    }

    public SelfInfo.SelfInfoBean getSelfInfo() {
        return selfInfo;
    }
}
