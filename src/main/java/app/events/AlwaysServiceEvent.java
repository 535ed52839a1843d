package app.events;

/**
 * Posted on the app's event bus: always service.
 */
public class AlwaysServiceEvent {
    public final boolean opened;

    public AlwaysServiceEvent(boolean opened) {
        this.opened = opened;
    }

    public boolean isOpened() {
        return opened;
    }
}
