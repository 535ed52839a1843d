package subscriber;

import android.util.Log;

import com.tencent.imsdk.v2.V2TIMCallback;
import com.tencent.imsdk.v2.V2TIMManager;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import app.notice.UserManager;
import core.GlobalEventBus;
import event.LoginEvent;
import event.LogoutEvent;

/**
 * Signs the IM SDK in with the session (user id, and the session token as the user signature)
 * when the user logs in, and out when the session ends.
 */
public class ChatSubscriber {
    private static final String TAG = "ChatSubscriber";
    private static volatile ChatSubscriber instance;

    private ChatSubscriber() {
        GlobalEventBus.getDefault().register(this);
    }

    public static ChatSubscriber getInstance() {
        if (instance == null) {
            synchronized (ChatSubscriber.class) {
                if (instance == null) {
                    instance = new ChatSubscriber();
                }
            }
        }
        return instance;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLogin(LoginEvent event) {
        if (event.getUser() == null) {
            return;
        }
        V2TIMManager.getInstance().login(String.valueOf(event.getUser().getUserId()),
                UserManager.getInstance().getToken(), new V2TIMCallback() {
                    @Override
                    public void onError(int code, String desc) {
                        Log.w(TAG, "IM login failed: " + code + " " + desc);
                    }

                    @Override
                    public void onSuccess() {
                        Log.i(TAG, "IM logged in");
                    }
                });
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLogout(LogoutEvent event) {
        V2TIMManager.getInstance().logout(new V2TIMCallback() {
            @Override
            public void onError(int code, String desc) {
                Log.w(TAG, "IM logout failed: " + code + " " + desc);
            }

            @Override
            public void onSuccess() {
                Log.i(TAG, "IM logged out");
            }
        });
    }
}
