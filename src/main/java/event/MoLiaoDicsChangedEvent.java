package event;

/**
 * Posted when the dictionary (tags, jobs, hobbies ...) has been fetched again.
 */
public class MoLiaoDicsChangedEvent {
    private final com.evdarex.datacenter.http.modules.business.moliao.base.common.beans.DicsBean dics;

    public MoLiaoDicsChangedEvent(com.evdarex.datacenter.http.modules.business.moliao.base.common.beans.DicsBean dics) {
        this.dics = dics;
    }

    public com.evdarex.datacenter.http.modules.business.moliao.base.common.beans.DicsBean getDics() {
        return dics;
    }
}
