/*
 * Singleton that registers itself on the bus in its constructor, so its logout handler only runs
 * once getInstance has been called. It keeps no state of its own.
 */
package app.notification;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import core.GlobalEventBus;
import event.LogoutEvent;

/**
 * Takes the ended session's message notifications, the pinned one too, off the status bar.
 */
public class NotificationStateManager {
    private static volatile NotificationStateManager instance;

    private NotificationStateManager() {
        GlobalEventBus.getDefault().register(this);
    }

    public static NotificationStateManager getInstance() {
        if (instance == null) {
            synchronized (NotificationStateManager.class) {
                if (instance == null) {
                    instance = new NotificationStateManager();
                }
            }
        }
        return instance;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLogout(LogoutEvent event) {
        // Two separate calls are made, because per the class comment the pinned notification is
        // not covered by clearNotifications.
        MessageNotifier.getInstance().clearNotifications();
        MessageNotifier.getInstance().cancelPersistent();
    }
}
