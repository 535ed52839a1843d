package app.events;

/**
 * Posted on the app's event bus: video room other joined.
 */
public class VideoRoomOtherJoinedEvent {
}
