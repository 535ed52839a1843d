package app.events;

/**
 * Posted on the app's event bus: user intimacy level up, with the other user and the level reached.
 */
public class UserIntimacyLevelUpEvent {
    private long userId;
    private int level;

    public long getUserId() {
        return userId;
    }

    public int getLevel() {
        return level;
    }
}
