package app.events;

/**
 * Posted on the app's event bus: conversations changed.
 */
public class ConversationsChangedEvent {
}
