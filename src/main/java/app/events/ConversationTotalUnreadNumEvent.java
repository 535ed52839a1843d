package app.events;

/**
 * Posted on the app's event bus: conversation total unread num.
 */
public class ConversationTotalUnreadNumEvent {
}
