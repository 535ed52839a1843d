package event;

/**
 * Posted on the app's event bus: self music list changed.
 */
public class SelfMusicListChangedEvent {
}
