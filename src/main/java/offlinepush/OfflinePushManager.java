/*
 * Connects the IM SDK's offline push to the app's lifecycle once the user has agreed to the
 * privacy terms. A single shared instance is used: start either sets things up at once or waits on
 * ConfigManager's bus for PrivacyAgreedEvent. Setup initialises PushService, reports each
 * foreground or background switch to the IM offline push manager, and subscribes to AppState's
 * bus. On a login event, applyPushConfig sends businessId and pushToken to the SDK, but only when
 * both are set and the IM login is active.
 */
package offlinepush;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.text.TextUtils;

import com.blankj.utilcode.util.AppUtils;
import com.blankj.utilcode.util.Utils;
import com.tencent.imsdk.v2.V2TIMCallback;
import com.tencent.imsdk.v2.V2TIMManager;
import com.tencent.imsdk.v2.V2TIMOfflinePushConfig;
import com.evdarex.datacenter.db.entity.TUser;

import app.im.callbacks.Logger;
import app.locator.ServiceLocator;
import app.notice.AppState;
import app.notice.ConfigManager;
import app.notice.UserManager;

import event.LoginEvent;
import event.LogoutEvent;
import event.PrivacyAgreedEvent;

import com.blankj.utilcode.util.RomUtils;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import push.PushService;

public class OfflinePushManager {

    /**
     * The tag that every Logger call in this class receives through getTag.
     */
    public static final String TAG = "a";

    public static String getTag() {
        return TAG;
    }

    /**
     * -1 means unset; applyPushConfig does nothing while businessId still holds -1.
     */
    public int businessId = -1;// 配置参:证书id

    /**
     * null and empty are both treated as missing by applyPushConfig's TextUtils.isEmpty check.
     */
    public String pushToken = null;// token

    /**
     * Created on the first getInstance call and reused from then on.
     */
    public static OfflinePushManager instance;

    /**
     * Starts false; syncUserId returns at once while it is false.
     */
    public boolean accountReady;

    public static OfflinePushManager getInstance() {
        if (instance == null) {
            instance = new OfflinePushManager();
        }
        return instance;
    }

    public void start() {
        // Without consent no push setup happens here; subscribing to ConfigManager's bus lets
        // onPrivacyAgreed run registerLifecycle later instead.
        if (ConfigManager.getInstance().isPrivacyAgreed()) {
            registerLifecycle();
        } else {
            ConfigManager.getInstance().getEventBus()
                    .register(this);
        }
    }

    @SuppressLint("CheckResult")
    public final void registerLifecycle() {
        // PushService is initialised before the foreground and background hooks are installed and
        // before the bus subscription.
        ServiceLocator.getInstance(PushService.class).init();

        // 增加系统运行状态监听
        AppUtils.registerAppStatusChangedListener(new Utils.OnAppStatusChangedListener() {

            @Override
            public void onForeground(Activity activity) {
                // 切到前台
                V2TIMManager.getOfflinePushManager().doForeground(new V2TIMCallback() {
                    @Override
                    public void onError(int code, String desc) {
                        ServiceLocator.getInstance(Logger.class)
                                .e(getTag(), "doForeground失败，错误码：" + code
                                        + ",错误信息：" + desc);

                        "not login".equals(desc);
                    }

                    @Override
                    public void onSuccess() {
                    }
                });

            }

            @Override
            public void onBackground(Activity activity) {
                // 切到后台
                V2TIMManager.getOfflinePushManager().doBackground(0, new V2TIMCallback() {
                    @Override
                    public void onError(int code, String desc) {
                        ServiceLocator.getInstance(Logger.class)
                                .e(getTag(), "doBackground失败，错误码：" + code
                                        + ",错误信息：" + desc);
                    }

                    @Override
                    public void onSuccess() {
                    }
                });
            }
        });

        // Subscribing here lets the @Subscribe handlers below receive events posted on AppState's
        // bus.
        AppState.getInstance()
                .getEventBus()
                .register(this);
    }

    /**
     * True when RomUtils identifies the device's ROM as one of the three vendor ROMs checked, and
     * false otherwise.
     */
    public boolean isRestricted() {
        return RomUtils.isOppo() ||
                RomUtils.isXiaomi() ||
                RomUtils.isHuawei();
    }

    /**
     * 设置推送配置
     */
    public final void applyPushConfig() {
        // All three must hold: a non-empty token, a businessId other than -1, and an IM status of
        // logged in. If any fails the call is skipped quietly; onLogin calls it again after each
        // login event.
        if (!TextUtils.isEmpty(pushToken)
                && businessId != -1
                && V2TIMManager.getInstance().getLoginStatus() == V2TIMManager.V2TIM_STATUS_LOGINED) {
            V2TIMManager.getOfflinePushManager()
                    .setOfflinePushConfig(new V2TIMOfflinePushConfig(businessId, pushToken),
                            new V2TIMCallback() {
                                @Override
                                public void onError(int code, String desc) {
                                    ServiceLocator.getInstance(Logger.class)
                                            .e(getTag(), "setOfflinePushConfig失败，错误码：" + code
                                                    + ",错误信息：" + desc);
                                }

                                @Override
                                public void onSuccess() {
                                    ServiceLocator.getInstance(Logger.class)
                                            .v(getTag(), "V2TIMManager setOfflinePushConfig success.");
                                }
                            });
        }
    }

    public final void syncUserId() {
        if (!accountReady) {
            return;
        }

        TUser meUser = UserManager.getInstance().getSelfUser();
        // Returns early when no self user is known.
        if (meUser == null) {
            return;
        }
        meUser.getUserId();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLogin(LoginEvent event) {
        // EventBus delivers this on the main thread; syncUserId runs before the push config is
        // applied.
        syncUserId();

        applyPushConfig();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLogout(LogoutEvent event) {
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPrivacyAgreed(PrivacyAgreedEvent event) {
        // Runs the setup that start skipped while consent was missing.
        registerLifecycle();
    }
}
