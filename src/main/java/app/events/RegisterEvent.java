package app.events;

/**
 * Posted on the app's event bus: register.
 */
public class RegisterEvent {
}
