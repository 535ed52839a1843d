package app.events;

/**
 * Posted on the app's event bus: interactive unread.
 */
public class InteractiveUnreadEvent {
    public final int count;

    public InteractiveUnreadEvent(int count) {
        this.count = count;
    }

    public int getCount() {
        return count;
    }
}
