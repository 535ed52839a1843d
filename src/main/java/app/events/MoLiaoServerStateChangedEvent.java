package app.events;

/**
 * Posted on the app's event bus: mo liao server state changed.
 */
public class MoLiaoServerStateChangedEvent {
}
