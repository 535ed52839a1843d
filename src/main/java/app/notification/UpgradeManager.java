package app.notification;

import com.evdarex.centralhub.services.config.beans.AndroidBean;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import core.GlobalEventBus;
import app.events.NeedUpgradeEvent;

/**
 * The newer release the server asked the user to install, kept until the app is replaced.
 */
public class UpgradeManager {
    private static volatile UpgradeManager instance;

    private UpgradeManager() {
        GlobalEventBus.getDefault().register(this);
    }

    public static UpgradeManager getInstance() {
        if (instance == null) {
            synchronized (UpgradeManager.class) {
                if (instance == null) {
                    instance = new UpgradeManager();
                }
            }
        }
        return instance;
    }

    private volatile AndroidBean pendingRelease;

    public AndroidBean getPendingRelease() {
        return pendingRelease;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onNeedUpgrade(NeedUpgradeEvent event) {
        if (event.getRelease() != null) {
            pendingRelease = event.getRelease();
        }
    }
}
