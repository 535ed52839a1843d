package events;

/**
 * Posted on the app's event bus: system notify unread.
 */
public class SystemNotifyUnreadEvent {
    public final int unreadNum;

    public SystemNotifyUnreadEvent(int unreadNum) {
        this.unreadNum = unreadNum;
    }

    public int getUnreadNum() {
        return unreadNum;
    }
}
