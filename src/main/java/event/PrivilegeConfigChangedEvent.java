package event;

/**
 * Posted on the app's event bus: privilege config changed.
 */
public class PrivilegeConfigChangedEvent {
}
