package app.events;

/**
 * Posted on the app's event bus: user intimacy info cache.
 */
public class UserIntimacyInfoCacheEvent {
}
