package event;

/**
 * Posted when the call-notification setting has been switched.
 */
public class CallNotifyOpenEvent {
    public final boolean open;

    public CallNotifyOpenEvent(boolean open) {
        this.open = open;
    }

    public boolean isOpen() {
        return open;
    }
}
