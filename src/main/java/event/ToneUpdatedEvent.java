package event;

/**
 * Posted on the app's event bus: tone updated.
 */
public class ToneUpdatedEvent {
}
