package event;

/**
 * Posted on the app's event bus: conversation unread num changed.
 */
public class ConversationUnreadNumChangedEvent {
    public final int unreadNum;

    public ConversationUnreadNumChangedEvent(int unreadNum) {
        this.unreadNum = unreadNum;
    }

    public int getUnreadNum() {
        return unreadNum;
    }
}
