package event;

/**
 * Posted on the app's event bus: tone opened changed.
 */
public class ToneOpenedChangedEvent {
}
