package app.events;

/**
 * Posted on the app's event bus: greet conversations changed.
 */
public class GreetConversationsChangedEvent {
}
