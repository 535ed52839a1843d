/*
 * Singleton that registers on the bus in its constructor. It keeps one counter that is raised per
 * resolved notify event and zeroed by clearUnread or logout. Every change posts a
 * SystemNotifyUnreadNumChangedEvent with no payload, so listeners read getUnreadNum themselves.
 */
package app.notification;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import core.GlobalEventBus;
import app.events.ResolvedSystemNotifyAddedEvent;
import app.events.SystemNotifyUnreadNumChangedEvent;
import event.LogoutEvent;

/**
 * Counts the system notifications that arrived in this session and were not read, and announces
 * each change of the count as SystemNotifyUnreadNumChangedEvent.
 */
public class SystemNotifyManager {
    private static volatile SystemNotifyManager instance;

    private SystemNotifyManager() {
        GlobalEventBus.getDefault().register(this);
    }

    public static SystemNotifyManager getInstance() {
        if (instance == null) {
            synchronized (SystemNotifyManager.class) {
                if (instance == null) {
                    instance = new SystemNotifyManager();
                }
            }
        }
        return instance;
    }

    /**
     * Raised only in a MAIN-mode handler, so the increments happen on the main thread.
     */
    private volatile int unreadNum;

    public int getUnreadNum() {
        return unreadNum;
    }

    /** The user has read them. */
    public void clearUnread() {
        unreadNum = 0;
        // This is posted even when the count was already 0, so listeners may see a change event
        // with no change.
        GlobalEventBus.getDefault().post(new SystemNotifyUnreadNumChangedEvent());
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onResolvedSystemNotifyAdded(ResolvedSystemNotifyAddedEvent event) {
        // The count is raised before posting, so a subscriber that reads getUnreadNum while
        // handling the event sees the new value.
        unreadNum++;
        GlobalEventBus.getDefault().post(new SystemNotifyUnreadNumChangedEvent());
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLogout(LogoutEvent event) {
        // Logout goes through clearUnread so that listeners are told about the reset too.
        clearUnread();
    }
}
