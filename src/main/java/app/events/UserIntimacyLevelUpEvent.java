package app.events;

/**
 * Posted on the app's event bus: user intimacy level up.
 */
public class UserIntimacyLevelUpEvent {
}
