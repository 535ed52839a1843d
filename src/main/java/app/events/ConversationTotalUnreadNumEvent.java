package app.events;

/**
 * Posted on the app's event bus: conversation total unread num.
 */
public class ConversationTotalUnreadNumEvent {
    public final int unreadNum;

    public ConversationTotalUnreadNumEvent(int unreadNum) {
        this.unreadNum = unreadNum;
    }

    public int getUnreadNum() {
        return unreadNum;
    }
}
