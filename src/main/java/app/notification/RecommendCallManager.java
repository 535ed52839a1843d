/*
 * Singleton that registers on the bus in its constructor and records the wall-clock time of the
 * latest recommended video call state event. The event's content is not read.
 */
package app.notification;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import core.GlobalEventBus;
import app.events.MoLiaoRecommendVideoCallStateEvent;

/**
 * When the recommended video call state last changed (0 if not since start).
 */
public class RecommendCallManager {
    private static volatile RecommendCallManager instance;

    private RecommendCallManager() {
        GlobalEventBus.getDefault().register(this);
    }

    public static RecommendCallManager getInstance() {
        if (instance == null) {
            synchronized (RecommendCallManager.class) {
                if (instance == null) {
                    instance = new RecommendCallManager();
                }
            }
        }
        return instance;
    }

    /**
     * Milliseconds since the epoch. It is 0 until the first event after getInstance is called. The
     * field is volatile, so reads from other threads see the latest value.
     */
    private volatile long lastChangeTime;

    public long getLastChangeTime() {
        return lastChangeTime;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMoLiaoRecommendVideoCallStateChanged(MoLiaoRecommendVideoCallStateEvent event) {
        // This is wall-clock time, so compare it with another System.currentTimeMillis() value. It
        // can jump if the device clock is changed.
        lastChangeTime = System.currentTimeMillis();
    }
}
