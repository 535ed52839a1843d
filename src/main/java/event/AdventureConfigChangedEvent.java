package event;

/**
 * Posted with the adventure (game) config after it has been fetched.
 */
public class AdventureConfigChangedEvent {
    private final Object config;

    public AdventureConfigChangedEvent(Object config) {
        this.config = config;
    }

    public Object getConfig() {
        return config;
    }
}
