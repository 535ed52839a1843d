package app.events;

/**
 * Posted on the app's event bus: lanta ren gift sent.
 */
public class LantaRenGiftSentEvent {
}
