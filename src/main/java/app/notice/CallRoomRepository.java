package app.notice;

import org.greenrobot.eventbus.EventBus;

import core.GlobalEventBus;

/**
 * Call rooms (one-to-one video and voice calls): the bus on which their state changes arrive.
 */
public final class CallRoomRepository {

    private static final CallRoomRepository INSTANCE = new CallRoomRepository();

    private CallRoomRepository() {
    }

    public static CallRoomRepository getInstance() {
        return INSTANCE;
    }

    public EventBus getEventBus() {
        return GlobalEventBus.getDefault();
    }
}
