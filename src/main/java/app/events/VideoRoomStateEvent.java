package app.events;

/**
 * Posted on the app's event bus: video room state.
 */
public class VideoRoomStateEvent {
    public final int state;

    public VideoRoomStateEvent(int state) {
        this.state = state;
    }

    public int getState() {
        return state;
    }
}
