package app.events;

/**
 * Posted on the app's event bus: moment created.
 */
public class MomentCreatedEvent {
}
