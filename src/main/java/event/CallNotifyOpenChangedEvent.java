package event;

/**
 * Posted on the app's event bus: call notify open changed.
 */
public class CallNotifyOpenChangedEvent {
    public final boolean open;

    public CallNotifyOpenChangedEvent(boolean open) {
        this.open = open;
    }

    public boolean isOpen() {
        return open;
    }
}
