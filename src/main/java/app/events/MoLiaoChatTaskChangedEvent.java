package app.events;

/**
 * Posted on the app's event bus: mo liao chat task changed.
 */
public class MoLiaoChatTaskChangedEvent {
}
