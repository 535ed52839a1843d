package app.events;

/**
 * Posted on the app's event bus: mo liao family info changed.
 */
public class MoLiaoFamilyInfoChangedEvent {
}
