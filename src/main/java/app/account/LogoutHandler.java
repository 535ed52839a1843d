/*
 * Records the wall-clock time of the latest LogoutEvent on the global event bus. The first
 * getInstance call creates the single instance and registers it, so a logout before that call is
 * not recorded.
 */
package app.account;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import core.GlobalEventBus;
import event.LogoutEvent;

/**
 * When the last session ended (0 if none ended since start).
 */
public class LogoutHandler {
    private static volatile LogoutHandler instance;

    private LogoutHandler() {
        GlobalEventBus.getDefault().register(this);
    }

    public static LogoutHandler getInstance() {
        if (instance == null) {
            synchronized (LogoutHandler.class) {
                if (instance == null) {
                    instance = new LogoutHandler();
                }
            }
        }
        return instance;
    }

    private volatile long lastLogoutTime;

    public long getLastLogoutTime() {
        return lastLogoutTime;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLogout(LogoutEvent event) {
        // Runs on the main thread; because the field is volatile, readers on other threads see the
        // new time.
        lastLogoutTime = System.currentTimeMillis();
    }
}
