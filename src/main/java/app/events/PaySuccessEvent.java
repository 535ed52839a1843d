package app.events;

/**
 * Posted on the app's event bus: pay success.
 */
public class PaySuccessEvent {
}
