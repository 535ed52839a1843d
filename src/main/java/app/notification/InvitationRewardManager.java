/*
 * Keeps at most one self-info reload running. Each reward push made while logged in disposes any
 * running reload and starts a new one. The success handler clears the handle, and logout disposes
 * and clears it.
 */
package app.notification;

import android.util.Log;

import com.evdarex.datacenter.notify.MoLiaoMQTTInvitationRewardNotify;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import core.GlobalEventBus;
import app.notice.UserManager;
import event.LogoutEvent;
import io.reactivex.disposables.Disposable;

/**
 * An invitation reward credits the account: the self info (balances) is reloaded when one is
 * pushed; a reload still running is dropped at logout.
 */
public class InvitationRewardManager {
    private static volatile InvitationRewardManager instance;

    private InvitationRewardManager() {
        GlobalEventBus.getDefault().register(this);
    }

    public static InvitationRewardManager getInstance() {
        if (instance == null) {
            synchronized (InvitationRewardManager.class) {
                if (instance == null) {
                    instance = new InvitationRewardManager();
                }
            }
        }
        return instance;
    }

    private static final String TAG = "InvitationRewardManager";

    /**
     * The running reload, or null when none is running. A failed reload leaves it set until the
     * next push or logout.
     */
    private Disposable reloading;

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLogout(LogoutEvent event) {
        if (reloading != null) {
            reloading.dispose();
            reloading = null;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMoLiaoMQTTInvitationReward(MoLiaoMQTTInvitationRewardNotify event) {
        // Pushes that arrive while logged out are ignored.
        if (!UserManager.getInstance().isLoggedIn()) {
            return;
        }
        // Disposing first stops the old reload's success callback, which could otherwise null out
        // the handle of the new reload.
        if (reloading != null) {
            reloading.dispose();
        }
        reloading = UserManager.getInstance().requestSelfInfo()
                .subscribe(info -> reloading = null, e -> Log.w(TAG, "self info reload failed", e));
    }
}
