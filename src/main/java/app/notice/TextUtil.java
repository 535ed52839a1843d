package app.notice;

import org.greenrobot.eventbus.EventBus;

/**
 * Base of the notice-side managers (notifications, search history): each has its own event
 * bus, bus(), on which it announces its changes to the screens that register there.
 */
public abstract class TextUtil {
    private final EventBus bus = EventBus.builder()
            .logNoSubscriberMessages(false)
            .sendNoSubscriberEvent(false)
            .build();

    public EventBus bus() {
        return bus;
    }
}
