package app.events;

/**
 * Posted on the app's event bus: custom conversations.
 */
public class CustomConversationsEvent {
}
