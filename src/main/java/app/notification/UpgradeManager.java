package app.notification;

import android.app.Activity;

import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.Utils;
import com.evdarex.centralhub.services.config.beans.AndroidBean;
import com.evdarex.sliao.ui.widget.AppUpgradeDialog;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import core.GlobalEventBus;
import app.events.NeedUpgradeEvent;

/**
 * The newer release the server asked the user to install, kept until the app is replaced. It is
 * offered in AppUpgradeDialog on the screen in front, and again on the next screen that comes to
 * the front while no answer was given (the splash hands over to the main screen): "later" drops an
 * optional release, a required one stays.
 */
public class UpgradeManager {
    private static volatile UpgradeManager instance;

    private UpgradeManager() {
        GlobalEventBus.getDefault().register(this);
        ActivityUtils.addActivityLifecycleCallbacks(new Utils.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityResumed(Activity activity) {
                show(activity);
            }
        });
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
    private AppUpgradeDialog dialog;

    public AndroidBean getPendingRelease() {
        return pendingRelease;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onNeedUpgrade(NeedUpgradeEvent event) {
        if (event.getRelease() != null) {
            pendingRelease = event.getRelease();
        }
    }

    /** Offers the release on the given screen. */
    public void offer(AndroidBean release, Activity activity) {
        if (release != null) {
            pendingRelease = release;
            show(activity);
        }
    }

    private void show(Activity activity) {
        AndroidBean release = pendingRelease;
        if (release == null || activity == null || activity.isFinishing()
                || (dialog != null && dialog.isShowing() && !dialog.activity.isFinishing())) {
            return;
        }
        dialog = new AppUpgradeDialog(activity, release);
        dialog.setOnDismissListener(d -> {
            if (!release.getMust()) {
                pendingRelease = null;
            }
        });
        dialog.show();
    }
}
