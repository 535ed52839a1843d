package event;

/**
 * Posted on the app's event bus: self user extend info.
 */
public class SelfUserExtendInfoEvent {
}
