package app.events;

/**
 * Posted on the app's event bus: first remote video decoded.
 */
public class FirstRemoteVideoDecodedEvent {
}
