package app.notification;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import core.GlobalEventBus;
import event.LogoutEvent;
import app.events.MoLiaoMedalGottenEvent;

/**
 * Medals gained in this session and not yet shown to the user.
 */
public class MedalNotificationManager {
    private static volatile MedalNotificationManager instance;

    private MedalNotificationManager() {
        GlobalEventBus.getDefault().register(this);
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
    public void onMoLiaoMedalGotten(MoLiaoMedalGottenEvent event) {
        pendingCount++;
    }
}
