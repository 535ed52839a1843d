package app.events;

/**
 * Posted on the app's event bus: banner changed.
 */
public class BannerChangedEvent {
}
