package event;

/**
 * Posted on the app's event bus: auto greet state changed.
 */
public class AutoGreetStateChangedEvent {
    public final int state;

    public AutoGreetStateChangedEvent(int state) {
        this.state = state;
    }

    public int getState() {
        return state;
    }
}
