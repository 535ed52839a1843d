package event;

/**
 * Posted on the app's event bus: user t user dress info changed.
 */
public class UserTUserDressInfoChangedEvent {
    public final long userId;

    public UserTUserDressInfoChangedEvent(long userId) {
        this.userId = userId;
    }

    public long getUserId() {
        return userId;
    }
}
