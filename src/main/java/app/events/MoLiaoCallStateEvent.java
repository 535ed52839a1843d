package app.events;

/**
 * Posted on the app's event bus: mo liao call state.
 */
public class MoLiaoCallStateEvent {
    public final int state;

    public MoLiaoCallStateEvent(int state) {
        this.state = state;
    }

    public int getState() {
        return state;
    }
}
