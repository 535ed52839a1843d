package app.events;

/**
 * Posted on the app's event bus: match state.
 */
public class MatchStateEvent {
    public final int state;

    public MatchStateEvent(int state) {
        this.state = state;
    }

    public int getState() {
        return state;
    }
}
