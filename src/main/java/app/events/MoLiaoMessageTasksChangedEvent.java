package app.events;

/**
 * Posted on the app's event bus: mo liao message tasks changed.
 */
public class MoLiaoMessageTasksChangedEvent {
}
