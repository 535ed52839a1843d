/*
 * Registers on the shared bus when first obtained, then empties BlacklistCache on each
 * LogoutEvent; a logout posted before the first getInstance() call is not seen.
 */
package data;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import cache.BlacklistCache;
import core.GlobalEventBus;
import event.LogoutEvent;

/**
 * Forgets the ended session's own data kept outside the database: the ids the user blocked.
 */
public class DataSubscriber {
    private static volatile DataSubscriber instance;

    private DataSubscriber() {
        GlobalEventBus.getDefault().register(this);
    }

    public static DataSubscriber getInstance() {
        if (instance == null) {
            synchronized (DataSubscriber.class) {
                if (instance == null) {
                    instance = new DataSubscriber();
                }
            }
        }
        return instance;
    }

    /**
     * MAIN delivery runs clear() on the main thread even when logout is posted from a worker
     * thread.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLogout(LogoutEvent event) {
        BlacklistCache.getInstance().clear();
    }
}
