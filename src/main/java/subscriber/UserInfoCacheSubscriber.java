/*
 * Frees Glide's in-memory bitmaps when a LogoutEvent arrives on the global bus, so images loaded
 * for one session are not shown from memory in the next. Glide's disk cache is left as it is.
 */
package subscriber;

import com.blankj.utilcode.util.Utils;
import com.bumptech.glide.Glide;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import core.GlobalEventBus;
import event.LogoutEvent;

/**
 * Empties the image memory cache (avatars and photos of the users seen) when the session ends.
 */
public class UserInfoCacheSubscriber {
    private static volatile UserInfoCacheSubscriber instance;

    private UserInfoCacheSubscriber() {
        // Registration happens only inside getInstance, which must be called once for logout to be
        // handled.
        GlobalEventBus.getDefault().register(this);
    }

    public static UserInfoCacheSubscriber getInstance() {
        if (instance == null) {
            synchronized (UserInfoCacheSubscriber.class) {
                if (instance == null) {
                    instance = new UserInfoCacheSubscriber();
                }
            }
        }
        return instance;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLogout(LogoutEvent event) {
        // Uses the application context, so it works no matter which screen is showing; clearMemory
        // has to run on the main thread, which the MAIN thread mode ensures.
        Glide.get(Utils.getApp()).clearMemory();
    }
}
