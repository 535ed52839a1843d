package app.events;

/**
 * Posted on the app's event bus: system notify unread num changed.
 */
public class SystemNotifyUnreadNumChangedEvent {
}
