/*
 * Carries the previously stored and the newly stored server config together in one immutable
 * event, so a subscriber can compare them; both references are fixed at construction.
 */
package event;

import com.evdarex.centralhub.services.config.beans.ServerConfigBean;

/**
 * Posted when a newly loaded server config has been stored.
 */
public class ServerConfigChangedEvent {
    public final ServerConfigBean oldConfig;
    public final ServerConfigBean newConfig;

    public ServerConfigChangedEvent(ServerConfigBean oldConfig, ServerConfigBean newConfig) {
        this.oldConfig = oldConfig;
        this.newConfig = newConfig;
    }

    public ServerConfigBean getOldConfig() {
        return oldConfig;
    }

    public ServerConfigBean getNewConfig() {
        return newConfig;
    }
}
