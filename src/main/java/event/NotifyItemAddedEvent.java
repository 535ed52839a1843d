package event;

import model.NotifyItem;

/**
 * Posted on the app's event bus: notify item added.
 */
public class NotifyItemAddedEvent {
    public final NotifyItem notifyItem;

    public NotifyItemAddedEvent(NotifyItem notifyItem) {
        this.notifyItem = notifyItem;
    }

    public NotifyItem getNotifyItem() {
        return notifyItem;
    }
}
