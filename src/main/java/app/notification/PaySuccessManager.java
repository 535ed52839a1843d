/*
 * Singleton that registers on the bus in its constructor and reacts only to PaySuccessEvent. Each
 * event starts one account reload, whose outcome is only written to the log.
 */
package app.notification;

import android.util.Log;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import core.GlobalEventBus;
import app.events.PaySuccessEvent;
import app.notice.UserManager;

/**
 * A payment changes the balance or the VIP state: the account data is reloaded after each success.
 */
public class PaySuccessManager {
    private static volatile PaySuccessManager instance;

    private PaySuccessManager() {
        GlobalEventBus.getDefault().register(this);
    }

    public static PaySuccessManager getInstance() {
        if (instance == null) {
            synchronized (PaySuccessManager.class) {
                if (instance == null) {
                    instance = new PaySuccessManager();
                }
            }
        }
        return instance;
    }

    private static final String TAG = "PaySuccessManager";

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPaySuccess(PaySuccessEvent event) {
        // With no logged-in user there is no account to reload, so a payment event arriving after
        // logout is ignored.
        if (!UserManager.getInstance().isLoggedIn()) {
            return;
        }
        // A failed reload is only logged and not retried, so the account data stays as it was
        // until another reload.
        UserManager.getInstance().loadAccount()
                .subscribe(done -> Log.i(TAG, "account reloaded after payment"), e -> Log.w(TAG, "account reload failed", e));
    }
}
