package startup;

import android.util.Log;

import com.blankj.utilcode.util.AppUtils;
import com.evdarex.centralhub.services.config.beans.AndroidBean;

import app.events.NeedUpgradeEvent;
import core.GlobalEventBus;

/**
 * Acts on the latest Android release named by the server: a newer release is announced
 * (NeedUpgradeEvent); start-up then goes on, unless the release is mandatory.
 */
public final class AndroidConfigHandler {
    private static final String TAG = "AndroidConfigHandler";
    private static final AndroidConfigHandler INSTANCE = new AndroidConfigHandler();

    public static AndroidConfigHandler getInstance() {
        return INSTANCE;
    }

    public void handle(AndroidBean release, Runnable next) {
        int installed = AppUtils.getAppVersionCode();
        if (release == null || release.getVersionCode() <= installed) {
            next.run();
            return;
        }
        Log.i(TAG, "release " + release.getVersionName() + " (" + release.getVersionCode() + ") is newer than " + installed);
        GlobalEventBus.getDefault().post(new NeedUpgradeEvent(release));
        if (!release.getMust()) {
            next.run();
        }
    }
}
