package app.events;

/**
 * Posted on the app's event bus: lanta ren joined.
 */
public class LantaRenJoinedEvent {
}
