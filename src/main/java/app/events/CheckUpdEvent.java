package app.events;

/**
 * Posted on the app's event bus: check upd.
 */
public class CheckUpdEvent {
}
