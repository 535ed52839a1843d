package event;

/**
 * Posted on the app's event bus: self diamond changed.
 */
public class SelfDiamondChangedEvent {
}
