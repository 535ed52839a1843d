package app.events;

/**
 * Posted on the app's event bus: user online info cache.
 */
public class UserOnlineInfoCacheEvent {
}
