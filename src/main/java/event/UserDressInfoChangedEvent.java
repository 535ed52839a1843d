package event;

/**
 * Posted on the app's event bus: user dress info changed.
 */
public class UserDressInfoChangedEvent {
}
