package app.notification;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import core.GlobalEventBus;
import event.LogoutEvent;
import app.events.UserIntimacyLevelUpEvent;

/**
 * Intimacy level-ups announced in this session and not yet shown to the user.
 */
public class IntimacyNotificationManager {
    private static volatile IntimacyNotificationManager instance;

    private IntimacyNotificationManager() {
        GlobalEventBus.getDefault().register(this);
    }

    public static IntimacyNotificationManager getInstance() {
        if (instance == null) {
            synchronized (IntimacyNotificationManager.class) {
                if (instance == null) {
                    instance = new IntimacyNotificationManager();
                }
            }
        }
        return instance;
    }

    private volatile int pendingCount;

    /** How many have come in this session and not been taken yet. */
    public int getPendingCount() {
        return pendingCount;
    }

    /** Takes them: the count starts again from 0. */
    public void clearPending() {
        pendingCount = 0;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLogout(LogoutEvent event) {
        pendingCount = 0;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUserIntimacyLevelUp(UserIntimacyLevelUpEvent event) {
        pendingCount++;
    }
}
