package app.event;

import com.evdarex.datacenter.db.entity.TInteractive;

/**
 * Posted on the app's event bus: interactive added.
 */
public class InteractiveAddedEvent {
    public final TInteractive interactive;

    public InteractiveAddedEvent(TInteractive interactive) {
        this.interactive = interactive;
    }

    public TInteractive getInteractive() {
        return interactive;
    }
}
