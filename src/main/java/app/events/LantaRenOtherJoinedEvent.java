package app.events;

/**
 * Posted on the app's event bus: lanta ren other joined.
 */
public class LantaRenOtherJoinedEvent {
}
