package event;

/**
 * Posted with the voice room config (lucky gift rules ...) after it has been fetched.
 */
public class VoiceRoomConfigChangedEvent {
    private final com.evdarex.datacenter.http.modules.business.voice.room.common.beans.ConfigBean config;

    public VoiceRoomConfigChangedEvent(com.evdarex.datacenter.http.modules.business.voice.room.common.beans.ConfigBean config) {
        this.config = config;
    }

    public com.evdarex.datacenter.http.modules.business.voice.room.common.beans.ConfigBean getConfig() {
        return config;
    }
}
