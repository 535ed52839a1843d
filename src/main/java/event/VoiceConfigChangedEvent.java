package event;

/**
 * Posted with the voice hall config (gift table ...) after it has been fetched.
 */
public class VoiceConfigChangedEvent {
    private final com.evdarex.datacenter.http.modules.business.voice.hall.common.beans.ConfigBean config;

    public VoiceConfigChangedEvent(com.evdarex.datacenter.http.modules.business.voice.hall.common.beans.ConfigBean config) {
        this.config = config;
    }

    public com.evdarex.datacenter.http.modules.business.voice.hall.common.beans.ConfigBean getConfig() {
        return config;
    }
}
