package app.events;

/**
 * Posted on the app's event bus: heartbeat.
 */
public class HeartbeatEvent {
    public final long userId;

    public HeartbeatEvent(long userId) {
        this.userId = userId;
    }

    public long getUserId() {
        return userId;
    }
}
