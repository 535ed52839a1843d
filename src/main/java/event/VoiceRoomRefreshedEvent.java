package event;

/**
 * Posted on the app's event bus: voice room refreshed.
 */
public class VoiceRoomRefreshedEvent {
}
