package event;

/**
 * Posted on the app's event bus: tone removed.
 */
public class ToneRemovedEvent {
}
