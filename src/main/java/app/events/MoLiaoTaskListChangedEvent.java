package app.events;

/**
 * Posted on the app's event bus: mo liao task list changed.
 */
public class MoLiaoTaskListChangedEvent {
}
