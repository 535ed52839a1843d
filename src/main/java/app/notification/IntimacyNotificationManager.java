package app.notification;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import event.LogoutEvent;
import app.events.UserIntimacyLevelUpEvent;

/**
 * Intimacy level-ups announced in this session and not yet shown to the user (counted by
 * PendingNoticeCounter, which registers it on the app bus).
 */
public class IntimacyNotificationManager extends PendingNoticeCounter {
    private static volatile IntimacyNotificationManager instance;

    private IntimacyNotificationManager() {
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

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLogout(LogoutEvent event) {
        clearPending();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUserIntimacyLevelUp(UserIntimacyLevelUpEvent event) {
        noticeArrived();
    }
}
