package subscriber;

import android.util.Log;

import com.tencent.imsdk.v2.V2TIMCallback;
import com.tencent.imsdk.v2.V2TIMManager;
import com.tencent.imsdk.v2.V2TIMSDKListener;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import app.notice.UserManager;
import core.GlobalEventBus;
import event.LoginEvent;
import event.LogoutEvent;
import event.TokenInvalidEvent;
import http.HttpClient;

/**
 * Signs the IM SDK in with the session (user id, and the session token as the user signature)
 * when the user logs in, and out when the session ends.
 */
public class ChatSubscriber {
    private static final String TAG = "ChatSubscriber";
    private static volatile ChatSubscriber instance;

    private ChatSubscriber() {
        GlobalEventBus.getDefault().register(this);
        // The IM server no longer takes the session token: the session has ended, as on a 401.
        V2TIMManager.getInstance().addIMSDKListener(new V2TIMSDKListener() {
            @Override
            public void onUserSigExpired() {
                GlobalEventBus.getDefault().post(new TokenInvalidEvent(HttpClient.CODE_TOKEN_INVALID, "IM token expired"));
            }
        });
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
