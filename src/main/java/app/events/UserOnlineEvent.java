package app.events;

/**
 * Posted on the app's event bus: user online.
 */
public class UserOnlineEvent {
}
