package manager;

import android.util.Log;

import com.evdarex.datacenter.http.modules.base.user.follow.beans.FocusInfoBean;

import org.greenrobot.eventbus.Subscribe;

import app.notice.UserManager;
import core.GlobalEventBus;
import event.LoginEvent;
import event.LogoutEvent;

/**
 * The logged-in user's follow counts (following and fans), loaded from the server at login and
 * dropped at logout.
 */
public class FriendManager {
    private static final String TAG = "FriendManager";
    private static volatile FriendManager instance;

    private volatile FocusInfoBean focusInfo;
    private volatile Object loginToken;

    private FriendManager() {
        GlobalEventBus.getDefault().register(this);
    }

    public static FriendManager getInstance() {
        if (instance == null) {
            synchronized (FriendManager.class) {
                if (instance == null) {
                    instance = new FriendManager();
                }
            }
        }
        return instance;
    }

    public FocusInfoBean getFocusInfo() {
        return focusInfo;
    }

    @Subscribe
    public void onLogin(LoginEvent event) {
        final Object token = new Object();
        loginToken = token;
        UserManager.getInstance().getFocusInfo()
                .subscribe(info -> {
                    if (loginToken == token) {
                        focusInfo = info;
                    }
                }, e -> Log.w(TAG, "follow info failed", e));
    }

    @Subscribe
    public void onLogout(LogoutEvent event) {
        loginToken = null;
        focusInfo = null;
    }
}
