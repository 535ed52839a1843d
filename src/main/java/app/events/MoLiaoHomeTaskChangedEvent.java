package app.events;

/**
 * Posted on the app's event bus: mo liao home task changed.
 */
public class MoLiaoHomeTaskChangedEvent {
}
