/*
 * Keeps one bus-registered instance that turns app-wide events into actions: server pushes fan out
 * to the registered listener lists, token or module failures end the session, and prompt events
 * open screens over the top activity. Ending a session clears the user session, wipes the local
 * database in the background and opens the login screen.
 */
package app.notice;

import android.app.Activity;
import android.text.TextUtils;
import android.util.Log;

import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.AppUtils;
import com.evdarex.datacenter.db.Database;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import app.events.IMGreetLimitedEvent;
import app.events.IMUnreadLimitedEvent;
import app.events.IMVideoCallRefusedLimitedEvent;
import app.events.NeedCertifyEvent;
import app.events.NeedRealPersonEvent;
import app.events.NeedUpgradeEvent;
import app.events.NotEnoughMoneyEvent;
import app.im.callbacks.TransferCallback;
import app.locator.ServiceLocator;
import app.navigation.ActivityNavigator;
import app.notification.UpgradeManager;
import app.task.DbTaskRunner;
import core.GlobalEventBus;
import event.ModuleForceLogoutEvent;
import event.MqttNotifyEvent;
import event.NotifyMessage;
import event.ReportSecurityTokenEvent;
import event.TokenInvalidEvent;
import http.HttpClient;
import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;
import mg.PushMessage;
import response.ApiResponse;

/**
 * App-wide state and reactions: whether the app is in front, logging out (asked for, or forced by
 * an invalid token or another module), the prompts other parts ask for by event (certify,
 * recharge, upgrade, IM limits), and the dispatch of server pushes to their listeners.
 */
public class AppState {
    private static final String TAG = "AppState";

    /**
     * Volatile so the double-checked locking in getInstance never hands out a partly built
     * instance.
     */
    private static volatile AppState instance;

    /**
     * Copy-on-write lists let listeners be added while a push is being dispatched; the add methods
     * skip a listener already in the list.
     */
    private final List<MessageListener> messageListeners = new CopyOnWriteArrayList<>();
    private final List<NotifyHandler> notifyHandlers = new CopyOnWriteArrayList<>();

    private AppState() {
        // Subscriptions start only once getInstance has first been called, so events posted before
        // that never reach this object.
        getEventBus().register(this);
    }

    public static AppState getInstance() {
        if (instance == null) {
            synchronized (AppState.class) {
                if (instance == null) {
                    instance = new AppState();
                }
            }
        }
        return instance;
    }

    public EventBus getEventBus() {
        return GlobalEventBus.getDefault();
    }

    public boolean isAppActive() {
        return AppUtils.isAppForeground();
    }

    public boolean isLoggedIn() {
        return UserManager.getInstance().isLoggedIn();
    }

    // ================================================================ push dispatch

    public void addMessageListener(MessageListener listener) {
        if (!messageListeners.contains(listener)) {
            messageListeners.add(listener);
        }
    }

    public void registerListener(NotifyHandler handler) {
        if (!notifyHandlers.contains(handler)) {
            notifyHandlers.add(handler);
        }
    }

    /** Hands a server push to every message listener and every notice handler. */
    @Subscribe(threadMode = ThreadMode.MAIN_ORDERED)
    public void onMQTTTNotify(MqttNotifyEvent event) {
        // One PushMessage is built per push and shared by every message listener; all message
        // listeners run before any notice handler, which gets its own NotifyMessage from the same
        // content.
        PushMessage message = new PushMessage(event.getContent());
        for (MessageListener listener : messageListeners) {
            listener.onMessage(event.getType(), message);
        }
        NotifyMessage notice = new NotifyMessage(event.getContent());
        for (NotifyHandler handler : notifyHandlers) {
            handler.handleNotify(event.getType(), notice);
        }
    }

    // ================================================================ logout

    /**
     * Tells the server the session ends, then ends it here whatever the reply, and opens the
     * login screen.
     */
    public Single<ApiResponse<Object>> requestLogout() {
        // Nothing is sent until the caller subscribes; logout(false) then runs after the reply or
        // the error, on the main thread because of observeOn.
        return HttpClient.getInstance().request("/api/user/logout").params(new java.util.HashMap<>())
                .asResponse(Object.class)
                .observeOn(AndroidSchedulers.mainThread())
                .doAfterTerminate(() -> logout(false));
    }

    /**
     * Ends the session here: forgets token and profile (LogoutEvent goes out), empties the local
     * cache and opens the login screen; forced logins may not go back.
     */
    public void logout(boolean forced) {
        // Without a session this returns at once, so a second forced logout (for example two
        // invalid-token events) does nothing.
        if (!UserManager.getInstance().isLoggedIn()) {
            return;
        }
        UserManager.getInstance().clearSession();
        // The database wipe runs on the io scheduler and its outcome is only logged; the login
        // screen opens without waiting for it.
        Single.fromCallable(() -> DbTaskRunner.getInstance().execute(database -> {
                    database.clearAll();
                    return Boolean.TRUE;
                }))
                .subscribeOn(Schedulers.io())
                .subscribe(done -> Log.i(TAG, "local cache cleared"), e -> Log.e(TAG, "clearing the cache failed", e));
        // With no activity on top the session still ends but no login screen opens; runOnUiThread
        // makes navigation safe when logout is called off the main thread.
        Activity top = ActivityUtils.getTopActivity();
        if (top != null) {
            top.runOnUiThread(() -> ActivityNavigator.getInstance().openLogin(top, forced, null));
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onTokenInvalid(TokenInvalidEvent event) {
        Log.w(TAG, "token invalid: " + event.getMsg());
        // Forced, so the login screen is opened with forced set to true.
        logout(true);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onModuleForceLogout(ModuleForceLogoutEvent event) {
        Log.w(TAG, "forced logout by module " + event.getModule());
        logout(true);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReportSecurityTokenEvent(ReportSecurityTokenEvent event) {
        // Nothing is reported for an empty token or when no user is logged in.
        if (TextUtils.isEmpty(event.getToken()) || !isLoggedIn()) {
            return;
        }
        java.util.Map<String, Object> params = new java.util.HashMap<>();
        params.put("token", event.getToken());
        // Fire and forget: the reply code or failure is only logged.
        HttpClient.getInstance().request("/api/user/security/token").params(params).asResponse(Object.class)
                .subscribe(reply -> Log.i(TAG, "security token reported: " + reply.getCode()),
                        e -> Log.w(TAG, "security token report failed", e));
    }

    // ================================================================ prompts

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onNeedCertify(NeedCertifyEvent event) {
        Activity top = ActivityUtils.getTopActivity();
        // Like the other prompts, the request is dropped when no activity is on top.
        if (top != null) {
            ActivityNavigator.getInstance().openAuthentication(top);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onNeedRealPerson(NeedRealPersonEvent event) {
        Activity top = ActivityUtils.getTopActivity();
        if (top != null) {
            ActivityNavigator.getInstance().openMyRealAuthentication(top);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onNotEnoughMoney(NotEnoughMoneyEvent event) {
        Activity top = ActivityUtils.getTopActivity();
        if (top != null) {
            ActivityNavigator.getInstance().openRecharge(top, null);
        }
    }

    /** Offers the release on the screen in front (AppUpgradeDialog). */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onNeedUpgrade(NeedUpgradeEvent event) {
        // The top activity is passed even when null.
        UpgradeManager.getInstance().offer(event.getRelease(), ActivityUtils.getTopActivity());
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onIMUnreadLimited(IMUnreadLimitedEvent event) {
        showMessage(event.getMsg());
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onIMGreetLimited(IMGreetLimitedEvent event) {
        showMessage(event.getMsg());
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onIMVideoCallRefusedLimited(IMVideoCallRefusedLimitedEvent event) {
        showMessage(event.getMsg());
    }

    private static void showMessage(String msg) {
        TransferCallback callback = ServiceLocator.getInstance(TransferCallback.class);
        // An empty message or a missing callback only logs it; String.valueOf logs a null message
        // as "null".
        if (callback != null && !TextUtils.isEmpty(msg)) {
            callback.onSuccess(msg);
        } else {
            Log.i(TAG, String.valueOf(msg));
        }
    }
}
