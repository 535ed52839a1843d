/*
 * Registers on the shared bus when first obtained. On each LoginEvent it starts
 * UserManager.loadAccount() and keeps the subscription in loading, and a later login or a logout
 * disposes it.
 */
package data;

import android.util.Log;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import app.notice.UserManager;
import core.GlobalEventBus;
import event.LoginEvent;
import event.LogoutEvent;
import io.reactivex.disposables.Disposable;

/**
 * Loads the session's account data (VIP state and self info) right after login; a load still
 * running is dropped at logout.
 */
public class LoginSubscriber {
    private static volatile LoginSubscriber instance;

    private LoginSubscriber() {
        GlobalEventBus.getDefault().register(this);
    }

    public static LoginSubscriber getInstance() {
        if (instance == null) {
            synchronized (LoginSubscriber.class) {
                if (instance == null) {
                    instance = new LoginSubscriber();
                }
            }
        }
        return instance;
    }

    private static final String TAG = "LoginSubscriber";

    private Disposable loading;

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLogin(LoginEvent event) {
        // A second login while a load is still running cancels the earlier load, so two account
        // loads do not overlap.
        if (loading != null) {
            loading.dispose();
        }
        // Success clears loading; after an error it keeps the finished subscription, and disposing
        // that later does nothing.
        loading = UserManager.getInstance().loadAccount()
                .subscribe(done -> loading = null, e -> Log.w(TAG, "account data load failed", e));
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLogout(LogoutEvent event) {
        if (loading != null) {
            loading.dispose();
            loading = null;
        }
    }
}
