package app.notification;

import android.app.Activity;
import android.text.TextUtils;
import android.util.Log;

import com.evdarex.datacenter.http.exceptions.LoginForbiddenException;
import com.evdarex.datacenter.http.modules.base.user.login.beans.LoginBean;
import com.evdarex.third.beans.QQTokenBean;
import com.evdarex.third.beans.WeChatTokenBean;

import app.error.ApiException;
import app.im.callbacks.Startable;
import app.im.callbacks.TransferCallback;
import app.locator.ServiceLocator;
import app.navigation.ActivityNavigator;
import app.notice.ConfigManager;
import app.notice.UserManager;
import app.storage.KeyValueStore;
import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import third.sdk.ThirdPartyManager;

/**
 * The ways into the app: logging in (password, SMS code, WeChat, QQ) and, once logged in, opening
 * the main screen (or the gender choice first, for a new account).
 */
public class RouteManager {
    private static final String TAG = "RouteManager";
    public static final int THIRD_WECHAT = 0;
    public static final int THIRD_QQ = 1;

    private static volatile RouteManager instance;

    public static RouteManager getInstance() {
        if (instance == null) {
            synchronized (RouteManager.class) {
                if (instance == null) {
                    instance = new RouteManager();
                }
            }
        }
        return instance;
    }

    public void loginByPassword(Activity activity, String phone, String password) {
        login(activity, UserManager.getInstance().loginByPassword(phone, password));
    }

    public void loginBySmsCode(Activity activity, String phone, String code) {
        login(activity, UserManager.getInstance().loginBySmsCode(phone, code));
    }

    public void loginByWechat(Activity activity) {
        showLoading();
        ThirdPartyManager.getInstance().loginWx(new ThirdPartyManager.WxLoginCallback() {
            @Override
            public void onError(int error, String message) {
                hideLoading();
                onLoginError(activity, new ApiException(error, message));
            }

            @Override
            public void onSuccess(WeChatTokenBean token) {
                hideLoading();
                login(activity, UserManager.getInstance().loginByThird(THIRD_WECHAT, token.getUnionid(), token.getOpenid()));
            }
        });
    }

    public void loginByQq(Activity activity) {
        showLoading();
        ThirdPartyManager.getInstance().loginQq(new ThirdPartyManager.QqLoginCallback() {
            @Override
            public void onError(int error, String message) {
                hideLoading();
                onLoginError(activity, new ApiException(error, message));
            }

            @Override
            public void onSuccess(QQTokenBean token) {
                hideLoading();
                login(activity, UserManager.getInstance().loginByThird(THIRD_QQ, token.getUnionid(), token.getOpenid()));
            }
        });
    }

    /** Runs a login request with the loading indicator shown, then routes by its outcome. */
    private void login(Activity activity, Single<LoginBean> request) {
        showLoading();
        request.observeOn(AndroidSchedulers.mainThread())
                .doFinally(RouteManager::hideLoading)
                .subscribe(bean -> onLoggedIn(activity, bean), e -> onLoginError(activity, e));
    }

    private void onLoggedIn(Activity activity, LoginBean bean) {
        // The level tables need a session and the next screens read them, so they are loaded
        // before the route goes on.
        ConfigManager.getInstance().fetchConfigStatus()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(ok -> route(activity, bean), e -> {
                    Log.w(TAG, "config after login failed", e);
                    route(activity, bean);
                });
    }

    private void route(Activity activity, LoginBean bean) {
        if (activity.isFinishing() || activity.isDestroyed()) {
            return;
        }
        if (bean.isNew()) {
            ActivityNavigator.getInstance().openLoginSetSex(activity);
        } else {
            navigateToMain(activity);
        }
    }

    private static void onLoginError(Activity activity, Throwable e) {
        if (e instanceof LoginForbiddenException) {
            ActivityNavigator.getInstance().openLoginForbidden(activity, ((LoginForbiddenException) e).getData());
            return;
        }
        TransferCallback callback = ServiceLocator.getInstance(TransferCallback.class);
        if (callback != null) {
            callback.onFailure(e);
        } else {
            Log.e(TAG, "login failed", e);
        }
    }

    /**
     * Opens the main screen as the only screen of the task; it reloads the user. While a youth-mode
     * password is stored, the youth mode screen opens instead, as on the day the mode was set: only
     * the password leads on to the main screen.
     */
    public void navigateToMain(Activity activity) {
        if (TextUtils.isEmpty(KeyValueStore.getInstance().getString(ConfigManager.KEY_YOUTH_PASSWORD))) {
            ActivityNavigator.getInstance().openMainClearTask(activity, true);
        } else {
            ActivityNavigator.getInstance().openYouthMode(activity);
        }
        activity.finish();
    }

    private static void showLoading() {
        Startable loading = ServiceLocator.getInstance(Startable.class);
        if (loading != null) {
            loading.stop();
        }
    }

    private static void hideLoading() {
        Startable loading = ServiceLocator.getInstance(Startable.class);
        if (loading != null) {
            loading.start();
        }
    }

    /** Goes to the main screen on the tab with the given index. */
    public void openRoute(Activity activity, int tab) {
        ActivityNavigator.getInstance().openMainTab(activity, tab);
    }
}
