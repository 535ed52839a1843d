package app.notification;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import core.GlobalEventBus;
import com.evdarex.datacenter.notify.RoomUserEnterLeaveNotify;

/**
 * Counts the room enter/leave notices, so a room screen can tell its user list has changed since it
 * last loaded it.
 */
public class RoomUserManager {
    private static volatile RoomUserManager instance;

    private RoomUserManager() {
        GlobalEventBus.getDefault().register(this);
    }

    public static RoomUserManager getInstance() {
        if (instance == null) {
            synchronized (RoomUserManager.class) {
                if (instance == null) {
                    instance = new RoomUserManager();
                }
            }
        }
        return instance;
    }

    private volatile int changeCount;

    public int getChangeCount() {
        return changeCount;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRoomUserEnterLeaveNotify(RoomUserEnterLeaveNotify event) {
        changeCount++;
    }
}
