package app.notice;

import org.greenrobot.eventbus.EventBus;

import core.GlobalEventBus;

/**
 * Voice rooms (LantaRen): the bus on which their state changes arrive.
 */
public final class LantaRenRepository {
    /** Its own bus: CallForegroundManager registers here as well as on the shared one. */
    private final EventBus eventBus = GlobalEventBus.create();


    private static final LantaRenRepository INSTANCE = new LantaRenRepository();

    private LantaRenRepository() {
    }

    public static LantaRenRepository getInstance() {
        return INSTANCE;
    }

    public EventBus getEventBus() {
        return eventBus;
    }
}
