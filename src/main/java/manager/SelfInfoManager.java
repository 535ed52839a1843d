package manager;

import android.util.Log;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import app.events.MatchStateEvent;
import app.events.MoLiaoRecommendVideoCallStateEvent;
import app.notice.UserManager;
import core.GlobalEventBus;
import event.LogoutEvent;
import event.MoLiaoServerStateEvent;
import io.reactivex.disposables.Disposable;

/**
 * Keeps the self info (balances, account data) current: a finished match, a recommended video
 * call or a server state change can change it on the server, so each reloads it through
 * UserManager.requestSelfInfo(), which stores it and posts SelfInfoChangedEvent.
 */
public class SelfInfoManager {
    private static final String TAG = "SelfInfoManager";
    private static volatile SelfInfoManager instance;

    private boolean registered;
    private Disposable refreshing;

    private SelfInfoManager() {
    }

    public static SelfInfoManager getInstance() {
        if (instance == null) {
            synchronized (SelfInfoManager.class) {
                if (instance == null) {
                    instance = new SelfInfoManager();
                }
            }
        }
        return instance;
    }

    public synchronized void init() {
        if (!registered) {
            registered = true;
            GlobalEventBus.getDefault().register(this);
        }
    }

    /** Reloads the self info unless logged out or a reload is already under way. */
    public void refresh() {
        if (!UserManager.getInstance().isLoggedIn() || (refreshing != null && !refreshing.isDisposed())) {
            return;
        }
        refreshing = UserManager.getInstance().requestSelfInfo()
                .subscribe(info -> refreshing = null, e -> {
                    refreshing = null;
                    Log.w(TAG, "self info refresh failed", e);
                });
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMoLiaoMatchStateChanged(MatchStateEvent event) {
        if (event.getState() == 0) {
            refresh();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMoLiaoRecommendVideoCallStateChanged(MoLiaoRecommendVideoCallStateEvent event) {
        refresh();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMoLiaoServerStateChanged(MoLiaoServerStateEvent event) {
        refresh();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLogout(LogoutEvent event) {
        if (refreshing != null) {
            refreshing.dispose();
            refreshing = null;
        }
    }
}
