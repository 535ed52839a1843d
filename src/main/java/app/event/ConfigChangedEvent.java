/*
 * Event pairing the previous and the new ConfigBean, so subscribers can compare the two; both are
 * exposed as public final fields and through getters.
 */
package app.event;

import com.evdarex.datacenter.http.modules.business.moliao.hall.common.beans.ConfigBean;

/**
 * Posted on the app's event bus: config changed.
 */
public class ConfigChangedEvent {
    public final ConfigBean oldConfig;
    public final ConfigBean newConfig;

    public ConfigChangedEvent(ConfigBean oldConfig, ConfigBean newConfig) {
        this.oldConfig = oldConfig;
        this.newConfig = newConfig;
    }

    public ConfigBean getOldConfig() {
        return oldConfig;
    }

    public ConfigBean getNewConfig() {
        return newConfig;
    }
}
