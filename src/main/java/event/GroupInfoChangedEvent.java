package event;

/**
 * Posted on the app's event bus: group info changed.
 */
public class GroupInfoChangedEvent {
}
