/*
 * Singleton that registers on the bus in its constructor and stamps the time of the most recent
 * server state event. Only the timing is kept, not the new state.
 */
package app.notification;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import core.GlobalEventBus;
import app.events.MoLiaoServerStateChangedEvent;

/**
 * When the server state last changed (0 if not since start).
 */
public class ServerStateManager {
    private static volatile ServerStateManager instance;

    private ServerStateManager() {
        GlobalEventBus.getDefault().register(this);
    }

    public static ServerStateManager getInstance() {
        if (instance == null) {
            synchronized (ServerStateManager.class) {
                if (instance == null) {
                    instance = new ServerStateManager();
                }
            }
        }
        return instance;
    }

    /**
     * Epoch milliseconds. It stays 0 until an event arrives after getInstance is first called, and
     * it is volatile for readers on other threads.
     */
    private volatile long lastChangeTime;

    public long getLastChangeTime() {
        return lastChangeTime;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMoLiaoServerStateChanged(MoLiaoServerStateChangedEvent event) {
        // Each event overwrites the value, so only the latest change is remembered. The clock is
        // the device wall clock, not a monotonic one.
        lastChangeTime = System.currentTimeMillis();
    }
}
