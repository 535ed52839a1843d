/*
 * Keeps the current user's cached profile in step with dress-up changes by reloading it from
 * UserManager whenever a dress-info event arrives on the global bus. Only one reload is tracked at
 * a time in a shared field: a new event disposes the one in flight, and logout disposes it and
 * clears the field.
 */
package subscriber;

import android.util.Log;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import app.notice.UserManager;
import core.GlobalEventBus;
import event.LogoutEvent;
import event.UserDressInfoChangedEvent;
import io.reactivex.disposables.Disposable;

/**
 * Reloads the own profile when the dress-up (avatar frame, mount) changes, so the cached self shows
 * it; a reload under way is dropped at logout.
 */
public class UserDressSubscriber {
    private static volatile UserDressSubscriber instance;

    /**
     * Registration happens here, so no event is received until getInstance has been called once.
     */
    private UserDressSubscriber() {
        GlobalEventBus.getDefault().register(this);
    }

    public static UserDressSubscriber getInstance() {
        if (instance == null) {
            synchronized (UserDressSubscriber.class) {
                if (instance == null) {
                    instance = new UserDressSubscriber();
                }
            }
        }
        return instance;
    }

    private static final String TAG = "UserDressSubscriber";

    /**
     * The reload in flight, or null when none is running; it is read and written only from
     * main-thread handlers.
     */
    private Disposable reloading;

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUserDressInfoChanged(UserDressInfoChangedEvent event) {
        // Logged out means there is no current user to reload, so the event is dropped.
        if (!UserManager.getInstance().isLoggedIn()) {
            return;
        }
        // Disposing the previous reload means only the newest request can finish; two quick
        // changes make one reload, not two.
        if (reloading != null) {
            reloading.dispose();
        }
        reloading = UserManager.getInstance().fetchCurrentUser()
                .subscribe(user -> reloading = null, e -> Log.w(TAG, "profile reload failed", e));
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLogout(LogoutEvent event) {
        // Nulling the field after dispose keeps the next dress event from disposing a subscription
        // that is already gone.
        if (reloading != null) {
            reloading.dispose();
            reloading = null;
        }
    }
}
