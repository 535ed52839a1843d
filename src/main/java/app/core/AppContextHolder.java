/*
 * Holds the id of the signed-in user as a lazily created singleton that registers itself on the
 * app's global event bus while it is being built. Login events set the id and logout events reset
 * it to 0, both delivered on the main thread.
 */
package app.core;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import core.GlobalEventBus;
import event.LoginEvent;
import event.LogoutEvent;

/**
 * The id of the user the app is running for: set at login, 0 after logout.
 */
public class AppContextHolder {
    private static volatile AppContextHolder instance;

    private AppContextHolder() {
        GlobalEventBus.getDefault().register(this);
    }

    public static AppContextHolder getInstance() {
        if (instance == null) {
            synchronized (AppContextHolder.class) {
                if (instance == null) {
                    // Registration happens in this constructor, so a login posted before the first
                    // getInstance call is never seen and the id stays 0.
                    instance = new AppContextHolder();
                }
            }
        }
        return instance;
    }

    private volatile long userId;

    public long getUserId() {
        return userId;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLogin(LoginEvent event) {
        // A login event that carries no user leaves the id at 0, the same as being logged out.
        userId = event.getUser() == null ? 0 : event.getUser().getUserId();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLogout(LogoutEvent event) {
        userId = 0;
    }
}
