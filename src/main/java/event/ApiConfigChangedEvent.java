package event;

/**
 * Posted on the app's event bus: api config changed.
 */
public class ApiConfigChangedEvent {
}
