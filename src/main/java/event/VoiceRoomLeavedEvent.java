package event;

/**
 * Posted on the app's event bus: voice room leaved.
 */
public class VoiceRoomLeavedEvent {
}
