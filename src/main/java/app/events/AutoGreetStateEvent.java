package app.events;

/**
 * Posted on the app's event bus: auto greet state.
 */
public class AutoGreetStateEvent {
}
