package app.events;

/**
 * Posted on the app's event bus: mo liao user info tasks changed.
 */
public class MoLiaoUserInfoTasksChangedEvent {
}
