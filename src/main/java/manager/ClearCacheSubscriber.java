package manager;

import android.util.Log;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import core.GlobalEventBus;
import event.LogoutEvent;
import storage.LocalStorage;

/**
 * Empties the file cache (downloaded images and media) when the session ends.
 */
public class ClearCacheSubscriber {
    private static volatile ClearCacheSubscriber instance;

    private ClearCacheSubscriber() {
        GlobalEventBus.getDefault().register(this);
    }

    public static ClearCacheSubscriber getInstance() {
        if (instance == null) {
            synchronized (ClearCacheSubscriber.class) {
                if (instance == null) {
                    instance = new ClearCacheSubscriber();
                }
            }
        }
        return instance;
    }

    private static final String TAG = "ClearCacheSubscriber";

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLogout(LogoutEvent event) {
        LocalStorage.getInstance().clearCache()
                .subscribe(done -> Log.i(TAG, "cache cleared: " + done), e -> Log.w(TAG, "cache clear failed", e));
    }
}
