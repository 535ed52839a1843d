package app.events;

/**
 * Posted on the app's event bus: self family id changed.
 */
public class SelfFamilyIdChangedEvent {
}
