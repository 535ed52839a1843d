package event;

/**
 * Posted on the app's event bus: tone added.
 */
public class ToneAddedEvent {
}
