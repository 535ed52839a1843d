package app.events;

/**
 * Posted on the app's event bus: intimacy conversations changed.
 */
public class IntimacyConversationsChangedEvent {
}
