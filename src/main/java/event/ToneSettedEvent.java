package event;

/**
 * Posted on the app's event bus: tone setted.
 */
public class ToneSettedEvent {
}
