package app.events;

/**
 * Posted on the app's event bus: resolved system notify added.
 */
public class ResolvedSystemNotifyAddedEvent {
}
