/*
 * Holds two cached levels that are replaced in the background by reloads from UserManager, each
 * started by a level-change event on the bus. A session counter, raised at logout, stops a reload
 * that was started before logout from storing its result after it. The bus registration happens in
 * the private constructor, so these handlers only run once getInstance has been called. Both
 * getters return null until a reload finishes, and again after logout.
 */
package app.notification;

import android.util.Log;

import com.evdarex.datacenter.notify.MoLiaoMQTTCharmLevelChangedNotify;
import com.evdarex.datacenter.notify.MoLiaoMQTTLevelChangedNotify;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import core.GlobalEventBus;
import app.model.LevelInfo;
import app.notice.UserManager;
import event.LogoutEvent;

/**
 * The user's wealth and charm levels, reloaded from the server when a level change is pushed and
 * forgotten at logout.
 */
public class LevelNotificationManager {
    private static volatile LevelNotificationManager instance;

    private LevelNotificationManager() {
        GlobalEventBus.getDefault().register(this);
    }

    public static LevelNotificationManager getInstance() {
        if (instance == null) {
            synchronized (LevelNotificationManager.class) {
                if (instance == null) {
                    instance = new LevelNotificationManager();
                }
            }
        }
        return instance;
    }

    private static final String TAG = "LevelNotificationManager";

    private volatile LevelInfo wealthLevel;
    private volatile LevelInfo charmLevel;
    /**
     * Generation number for the reloads. Each handler copies it before its request and stores the
     * result only if it is unchanged. Example: a reload starts while session is 3, logout raises
     * it to 4, and the late result is dropped because 3 != 4.
     */
    private volatile int session;

    public LevelInfo getWealthLevel() {
        return wealthLevel;
    }

    public LevelInfo getCharmLevel() {
        return charmLevel;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLogout(LogoutEvent event) {
        // The counter is raised as well as the fields cleared, because clearing alone would be
        // undone when a reload already in flight completes.
        session++;
        wealthLevel = null;
        charmLevel = null;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLevelChanged(MoLiaoMQTTLevelChangedNotify event) {
        final int current = session;
        // On failure only a warning is logged, and the previous wealth level stays in place.
        UserManager.getInstance().getWealthLevelInfo()
                .subscribe(info -> { if (current == session) wealthLevel = info; }, e -> Log.w(TAG, "level reload failed", e));
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCharmLevelChanged(MoLiaoMQTTCharmLevelChangedNotify event) {
        final int current = session;
        UserManager.getInstance().getCharmLevelInfo()
                .subscribe(info -> { if (current == session) charmLevel = info; }, e -> Log.w(TAG, "charm level reload failed", e));
    }
}
