package app.events;

/**
 * Posted on the app's event bus: lanta ren leaved.
 */
public class LantaRenLeavedEvent {
}
