package subscriber;

import android.text.TextUtils;
import android.util.Log;

import com.tencent.imsdk.v2.V2TIMAdvancedMsgListener;
import com.tencent.imsdk.v2.V2TIMCallback;
import com.tencent.imsdk.v2.V2TIMManager;
import com.tencent.imsdk.v2.V2TIMMessage;
import com.tencent.imsdk.v2.V2TIMSDKListener;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import app.notice.ApiRepository;
import app.notice.AppState;
import app.notice.NotifyManager;
import app.notice.UserManager;
import app.notification.MessageNotifier;
import core.GlobalEventBus;
import event.LoginEvent;
import event.LogoutEvent;
import event.TokenInvalidEvent;
import http.HttpClient;
import io.reactivex.android.schedulers.AndroidSchedulers;
import offlinepush.OfflinePushManager;

/**
 * Signs the IM SDK in with the session (user id, and the session token as the user signature)
 * when the user logs in, and out when the session ends. Once signed in, the offline push config
 * goes to the IM side; a private message that arrives while the app is in the background is told
 * in a notification (the pinned one while message notices are kept on top), whose tap opens the
 * chat with its sender.
 */
public class ChatSubscriber {
    private static final String TAG = "ChatSubscriber";
    private static volatile ChatSubscriber instance;

    private final V2TIMAdvancedMsgListener backgroundListener = new V2TIMAdvancedMsgListener() {
        @Override
        public void onRecvNewMessage(V2TIMMessage msg) {
            if (msg.isSelf() || !TextUtils.isEmpty(msg.getGroupID()) || AppState.getInstance().isAppActive()
                    || !NotifyManager.getInstance().isSystemNotifyEnabled()) {
                return;
            }
            String text = msg.getTextElem() != null ? msg.getTextElem().getText()
                    : msg.getCustomElem() != null ? msg.getCustomElem().getDescription() : null;
            long sender = Long.parseLong(msg.getSender());
            ApiRepository.getInstance().getUser(sender)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(user -> notifyMessage(sender, user.getShowName(), text), e -> Log.w(TAG, "sender unknown", e));
        }
    };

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
        V2TIMManager.getMessageManager().addAdvancedMsgListener(backgroundListener);
        V2TIMManager.getInstance().login(String.valueOf(event.getUser().getUserId()),
                UserManager.getInstance().getToken(), new V2TIMCallback() {
                    @Override
                    public void onError(int code, String desc) {
                        Log.w(TAG, "IM login failed: " + code + " " + desc);
                    }

                    @Override
                    public void onSuccess() {
                        Log.i(TAG, "IM logged in");
                        OfflinePushManager.getInstance().applyPushConfig();
                    }
                });
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLogout(LogoutEvent event) {
        V2TIMManager.getMessageManager().removeAdvancedMsgListener(backgroundListener);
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

    private static void notifyMessage(long sender, String title, String text) {
        if (NotifyManager.getInstance().isMessageTopEnabled()) {
            MessageNotifier.getInstance().showPinnedMessage(sender, title, text);
        } else {
            MessageNotifier.getInstance().showMessageNotification(sender, title, text);
        }
    }
}
