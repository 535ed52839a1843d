package app.events;

/**
 * Posted on the app's event bus: lanta ren state.
 */
public class LantaRenStateEvent {
    public final int state;

    public LantaRenStateEvent(int state) {
        this.state = state;
    }

    public int getState() {
        return state;
    }
}
