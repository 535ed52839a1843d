package app.notification;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import event.LogoutEvent;
import app.events.MoLiaoMedalGottenEvent;

/**
 * Medals gained in this session and not yet shown to the user (counted by
 * PendingNoticeCounter, which registers it on the app bus).
 */
public class MedalNotificationManager extends PendingNoticeCounter {
    private static volatile MedalNotificationManager instance;

    private MedalNotificationManager() {
    }

    public static MedalNotificationManager getInstance() {
        if (instance == null) {
            synchronized (MedalNotificationManager.class) {
                if (instance == null) {
                    instance = new MedalNotificationManager();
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
    public void onMoLiaoMedalGotten(MoLiaoMedalGottenEvent event) {
        noticeArrived();
    }
}
