/*
 * Singleton that starts WeChat, QQ and Alipay login, share and payment flows and routes each
 * result back to the caller's callback. init must run once before the other methods, because it
 * creates wxApi and fileHelper, which they dereference; a second init throws. Each login, pay and
 * QQ share flow stores a wrapping callback in its own field. While set, that field rejects a
 * second request of the same kind with ERROR_LOCAL. Each wrapper clears its field through the
 * matching clear method before forwarding. The getters expose these wrappers and wxState to
 * whatever receives the SDK result, while Alipay results are handled here on the main thread.
 */
package third.sdk;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.util.Log;

import com.alipay.sdk.app.PayTask;
import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.AppUtils;
import com.blankj.utilcode.util.Utils;
import com.lingxinapp.live.R;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.evdarex.sliao.qqapi.QQLoginActivity;
import com.evdarex.sliao.qqapi.QQShareActivity;
import com.evdarex.sliao.qqapi.QQShareQZoneActivity;
import com.evdarex.third.beans.QQTokenBean;
import com.evdarex.third.beans.WeChatTokenBean;

import java.math.BigInteger;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Map;

import app.media.ActivityStarter;
import bitmap.BitmapUtils;
import intents.IntentChecker;
import kf.c_2;
import io.reactivex.Single;
import io.reactivex.SingleEmitter;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

public final class ThirdPartyManager  {
    /**
     * Code for failures found on the device, passed as onError's first argument: a flow already
     * running, app not installed, request not sent, login timeout, or an Alipay failure.
     */
    public static final int ERROR_LOCAL = 1;
    /**
     * In the shown code, used only when Alipay reports status 6001, which is mapped to the
     * pay_canceled message.
     */
    public static final int ERROR_CANCEL = 2;

    /**
     * One shared cryptographic random source, used for the random part of the WeChat login state
     * built in loginWx.
     */
    private static final SecureRandom STATE_RANDOM = new SecureRandom();

    /**
     * Lazily created by getInstance; volatile so the unlocked first check there never sees a
     * partly constructed object.
     */
    public static volatile ThirdPartyManager instance;

    /**
     * WeChat SDK handle, null until init. isWxInstalled, openWxApp and every WeChat method
     * dereference it, so they all need init first.
     */
    public IWXAPI wxApi;
    /**
     * Each callback field here holds the wrapper of the flow running for its kind. Non-null means
     * busy; null means a new request of that kind is accepted.
     */
    public WxLoginCallback wxLoginCallback;
    public WxPayCallback wxPayCallback;
    public QqLoginCallback qqLoginCallback;
    public QqShareCallback qqShareCallback;
    public AliPayCallback aliPayCallback;
    /**
     * Credentials passed to init; a non-null value marks the manager as initialised.
     */
    public AppCredentials config;
    /**
     * Built in init. A false result from its g check is reported by every QQ method as QQ not
     * installed.
     */
    public c_2 fileHelper;
    /**
     * Fallback timer for WeChat login, started when an activity resumes after the request and
     * cancelled by clearWxLoginCallback.
     */
    public CountDownTimer loginTimer;
    /**
     * Rebuilt on every loginWx call that gets past the busy and install checks; read back through
     * getWxState.
     */
    public String wxState;

    public static ThirdPartyManager getInstance() {
        // The first check avoids locking once the instance exists. The second check, inside the
        // lock, stops two threads that both saw null from each creating an instance.
        if (instance == null) {
            synchronized (ThirdPartyManager.class) {
                if (instance == null) {
                    instance = new ThirdPartyManager();
                }
            }
        }
        return instance;
    }

    public String getWxState() {
        return wxState;
    }
    public WxPayCallback getWxPayCallback() {
        return wxPayCallback;
    }
    @SuppressLint("UnspecifiedRegisterReceiverFlag")
    public void init(final AppCredentials credentials) {
        Log.i("检查","初始化Third");
        // Blocks a second init, which would create another API handle, receiver and file helper.
        // It throws Error rather than an Exception, so catch (Exception) blocks do not swallow it.
        if (config != null) {
            throw new Error("Third already inited");
        }
        config = credentials;
        Log.i("检查","createWXAPI");
        // Built on the application context so the handle does not hold any activity; the false
        // argument turns off the SDK's signature check.
        wxApi = WXAPIFactory.createWXAPI(Utils.getApp(), credentials.getAppId(), false);
        wxApi.registerApp(credentials.getAppId());

        // Registers the app id again each time WeChat sends this refresh broadcast. The anonymous
        // receiver stays registered for the life of the application.
        Utils.getApp().registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                wxApi.registerApp(credentials.getAppId());
            }
        }, new IntentFilter("com.tencent.mm.plugin.openapi.Intent.ACTION_REFRESH_WXAPP"));

        Log.i("检查","createInstance");
        // The authority is the package name plus .fileprovider, for example com.example.app
        // becomes com.example.app.fileprovider.
        fileHelper = c_2.c(credentials.getAppKey(), Utils.getApp(), AppUtils.getAppPackageName() + ".fileprovider");
    }

    public boolean isAlipayInstalled() {
        return IntentChecker.isAvailable(new Intent(Intent.ACTION_VIEW, Uri.parse("alipays://platformapi/startApp")));
    }

    public boolean isWxInstalled() {
        return wxApi.isWXAppInstalled();
    }

    public boolean openWxApp() {
        return wxApi.openWXApp();
    }

    public void loginQq(final QqLoginCallback callback) {
        // Only one QQ login at a time: while a wrapper is pending, a new request fails at once
        // with ERROR_LOCAL, and the pending one is left untouched.
        if (qqLoginCallback != null) {
            if (callback != null) {
                callback.onError(ThirdPartyManager.ERROR_LOCAL, Utils.getApp().getString(R.string.login_in_progress));
            }
            return;
        }
        // Checked before any state is stored, so a failed check leaves qqLoginCallback null and
        // the next call can try again.
        if (!fileHelper.g(Utils.getApp())) {
            if (callback != null) {
                callback.onError(ThirdPartyManager.ERROR_LOCAL, Utils.getApp().getString(R.string.qq_not_installed));
            }
            return;
        }
        // The wrapper clears the slot before forwarding, so the caller's callback may safely start
        // a new login from inside onError or onSuccess.
        qqLoginCallback = new QqLoginCallback() {
            @Override
            public void onError(int error, String message) {
                clearQqLoginCallback();
                if (callback != null) {
                    callback.onError(error, message);
                }
            }

            @Override
            public void onSuccess(QQTokenBean token) {
                clearQqLoginCallback();
                if (callback != null) {
                    callback.onSuccess(token);
                }
            }
        };
        // QQLoginActivity is started over whatever activity is in front. The caller hears nothing
        // until the stored wrapper, reachable through getQqLoginCallback, is invoked.
        Activity curActivity = ActivityUtils.getTopActivity();
        //QQ授权
        Intent qqIntent = new Intent(curActivity, QQLoginActivity.class);
        ActivityStarter.getInstance().start(curActivity, qqIntent);
    }

    public void shareQzone(final String url, final String title, final String description, final String pictureUrl, final QqShareCallback callback) {
        // Qzone and QQ shares use the same qqShareCallback slot, so a running Qzone share also
        // makes shareQq report share_in_progress until it ends.
        if (qqShareCallback != null) {
            if (callback != null) {
                callback.onError(ThirdPartyManager.ERROR_LOCAL, Utils.getApp().getString(R.string.share_in_progress));
            }
            return;
        }
        if (!fileHelper.g(Utils.getApp())) {
            if (callback != null) {
                callback.onError(ThirdPartyManager.ERROR_LOCAL, Utils.getApp().getString(R.string.qq_not_installed));
            }
            return;
        }
        qqShareCallback = new QqShareCallback() {
            @Override
            public void onError(int error, String message) {
                clearQqShareCallback();
                if (callback != null) {
                    callback.onError(error, message);
                }
            }

            @Override
            public void onSuccess() {
                clearQqShareCallback();
                if (callback != null) {
                    callback.onSuccess();
                }
            }
        };
        Bundle bundle = new Bundle();
        // req_type 1 and the keys title, summary, targetUrl and imageUrl go to
        // QQShareQZoneActivity as intent extras, unchanged.
        bundle.putInt("req_type", 1);
        bundle.putString("title", title);
        bundle.putString("summary", description);
        bundle.putString("targetUrl", url);
        // Here imageUrl is a string list: the one picture is wrapped in a single-element list,
        // which holds null if pictureUrl is null.
        ArrayList<String> pictureList = new ArrayList<>(Collections.singleton(pictureUrl));
        bundle.putStringArrayList("imageUrl", pictureList);

        Activity curActivity = ActivityUtils.getTopActivity();
        Intent intent = new Intent(curActivity, QQShareQZoneActivity.class);
        intent.putExtras(bundle);
        ActivityStarter.getInstance().start(curActivity, intent);
    }

    public void shareQq(String url, String title, String description, String pictureUrl, final QqShareCallback callback) {
        // Same busy and install checks as shareQzone, against the same shared slot.
        if (qqShareCallback != null) {
            if (callback != null) {
                callback.onError(ThirdPartyManager.ERROR_LOCAL, Utils.getApp().getString(R.string.share_in_progress));
            }
            return;
        }
        if (!fileHelper.g(Utils.getApp())) {
            if (callback != null) {
                callback.onError(ThirdPartyManager.ERROR_LOCAL, Utils.getApp().getString(R.string.qq_not_installed));
            }
            return;
        }
        qqShareCallback = new QqShareCallback() {
            @Override
            public void onError(int error, String message) {
                clearQqShareCallback();
                if (callback != null) {
                    callback.onError(error, message);
                }
            }

            @Override
            public void onSuccess() {
                clearQqShareCallback();
                if (callback != null) {
                    callback.onSuccess();
                }
            }
        };

        Bundle bundle = new Bundle();
        bundle.putInt("req_type", 1);
        bundle.putString("title", title);
        bundle.putString("summary", description);
        bundle.putString("targetUrl", url);
        // Unlike the Qzone extras, imageUrl is a plain string, and the app's display name is added
        // as appName.
        bundle.putString("imageUrl", pictureUrl);
        bundle.putString("appName", AppUtils.getAppName());

        Activity curActivity = ActivityUtils.getTopActivity();
        Intent intent = new Intent(curActivity, QQShareActivity.class);
        intent.putExtras(bundle);
        ActivityStarter.getInstance().start(curActivity, intent);
    }

    public void loginWx(final WxLoginCallback callback) {
        // Only one WeChat login at a time; a second request gets login_in_progress, and the first
        // keeps running.
        if (wxLoginCallback != null) {
            if (callback != null) {
                callback.onError(ThirdPartyManager.ERROR_LOCAL, Utils.getApp().getString(R.string.login_in_progress));
            }
            return;
        }

        // Checked before the wrapper is stored, so a missing WeChat app leaves no pending login
        // behind.
        if (!wxApi.isWXAppInstalled()) {
            if (callback != null) {
                callback.onError(ThirdPartyManager.ERROR_LOCAL, Utils.getApp().getString(R.string.wechat_not_installed));
            }
            return;
        }

        // The wrapper's onError logs the code and message, then calls clearWxLoginCallback, which
        // also cancels any running timeout before the caller is told.
        wxLoginCallback = new WxLoginCallback() {
            @Override
            public void onError(int error, String message) {
                Log.i("微信登录", "微信登录: " + AppUtils.getAppPackageName() + " code:" + error + "  message:" + message);
                Log.i("微信登录", "微信登录: " + error + " " + message);
                clearWxLoginCallback();
                if (callback != null) {
                    callback.onError(error, message);
                }
            }

            @Override
            public void onSuccess(WeChatTokenBean token) {
                clearWxLoginCallback();
                if (callback != null) {
                    callback.onSuccess(token);
                }
            }
        };
        SendAuth.Req req = new SendAuth.Req();
        req.scope = "snsapi_userinfo";
        // Package name, current milliseconds, then 130 random bits in base 32 (at most 26
        // characters), e.g. com.example.app plus the millis plus the random tail. Each call
        // overwrites the previous value.
        wxState = AppUtils.getAppPackageName() + System.currentTimeMillis() + new BigInteger(130, STATE_RANDOM).toString(32);
        req.state = wxState;
        // A true result only means the request was handed to WeChat; the login outcome must still
        // arrive through the stored wxLoginCallback.
        if (wxApi.sendReq(req)) {
            // The listener is application-wide: the first activity resume after a successful send
            // triggers it. It unregisters itself there, so it runs at most once per request.
            Utils.getApp().registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {

                @Override
                public void onActivityCreated(Activity activity, Bundle savedInstanceState) {

                }

                @Override
                public void onActivityStarted(Activity activity) {

                }

                // 从微信返回后若5秒内仍无结果，则按登录失败处理
                @Override
                public void onActivityResumed(Activity activity) {
                    Utils.getApp().unregisterActivityLifecycleCallbacks(this);
                    // If the result already arrived and cleared the wrapper, no timeout is
                    // started.
                    if (wxLoginCallback == null) {
                        return;
                    }
                    // With the tick interval equal to the full 5000 ms, onTick does no work and
                    // only onFinish matters; clearWxLoginCallback cancels the timer if the real
                    // result lands first.
                    loginTimer = new CountDownTimer(5000, 5000) {

                        @Override
                        public void onTick(long millisUntilFinished) {

                        }

                        @Override
                        public void onFinish() {
                            // Nulled before onError runs, because the wrapper calls
                            // clearWxLoginCallback, which checks this field.
                            loginTimer = null;
                            if (wxLoginCallback != null) {
                                wxLoginCallback.onError(ThirdPartyManager.ERROR_LOCAL, Utils.getApp().getString(R.string.login_failed));
                            }
                        }
                    };
                    loginTimer.start();
                }

                @Override
                public void onActivityPaused(Activity activity) {

                }

                @Override
                public void onActivityStopped(Activity activity) {

                }

                @Override
                public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

                }

                @Override
                public void onActivityDestroyed(Activity activity) {

                }
            });
        } else {
            // The send failed, so the wrapper just stored is used at once: it clears the slot and
            // reports login_failed to the caller.
            if (wxLoginCallback != null) {
                wxLoginCallback.onError(ThirdPartyManager.ERROR_LOCAL, Utils.getApp().getString(R.string.login_failed));
            }
        }
    }

    // packageValue 不使用，请求中固定为 "Sign=WXPay"
    public void payWx(String appId, String partnerId, String prepayId, String packageValue, String nonceStr,
                      String timeStamp, String sign, WxPayCallback callback) {
        // One WeChat payment at a time; a second request gets pay_in_progress.
        if (wxPayCallback != null) {
            if (callback != null) {
                callback.onError(ThirdPartyManager.ERROR_LOCAL, Utils.getApp().getString(R.string.pay_in_progress));
            }
            return;
        }

        // Install check runs before the wrapper is stored, so a failure here leaves the slot free.
        if (!wxApi.isWXAppInstalled()) {
            if (callback != null) {
                callback.onError(ThirdPartyManager.ERROR_LOCAL, Utils.getApp().getString(R.string.wechat_not_installed));
            }
            return;
        }

        // As with the other flows, the slot is cleared before the caller's callback runs, so the
        // callback can start another payment.
        wxPayCallback = new WxPayCallback() {
            @Override
            public void onError(int error, String message) {
                clearWxPayCallback();
                if (callback != null) {
                    callback.onError(error, message);
                }
            }

            @Override
            public void onSuccess() {
                clearWxPayCallback();
                if (callback != null) {
                    callback.onSuccess();
                }
            }
        };
        PayReq payRequest = new PayReq();
        // appId, partnerId, prepayId, nonceStr, timeStamp and sign are copied as given; sign must
        // already match these values, since nothing here computes it.
        payRequest.appId = appId;
        payRequest.partnerId = partnerId;
        payRequest.prepayId = prepayId;
        payRequest.packageValue = "Sign=WXPay";
        payRequest.nonceStr = nonceStr;
        payRequest.timeStamp = timeStamp;
        payRequest.sign = sign;
        // Only a failed hand-off is reported here, through the wrapper, which also frees the slot.
        // The payment result itself must come through the wrapper returned by getWxPayCallback.
        if (!wxApi.sendReq(payRequest)) {
            wxPayCallback.onError(ThirdPartyManager.ERROR_LOCAL, Utils.getApp().getString(R.string.pay_failed));
        }
    }

    public final void shareWebpageToWx(String url, String title, String description, String pictureUrl, int scene, final QqShareCallback callback) {
        // WeChat sharing keeps no pending slot, so shares may overlap; callback.onSuccess runs
        // right after the request is sent.
        if (!wxApi.isWXAppInstalled()) {
            if (callback != null) {
                callback.onError(ThirdPartyManager.ERROR_LOCAL, Utils.getApp().getString(R.string.wechat_not_installed));
            }
            return;
        }

        WXWebpageObject webpage = new WXWebpageObject();
        webpage.webpageUrl = url;

        WXMediaMessage msg = new WXMediaMessage(webpage);
        msg.title = title;
        msg.description = description;
        // pictureUrl is read as a local file path. The image is scaled to a 150 by 150 thumbnail,
        // and the full-size bitmap is recycled right away to release its pixels.
        Bitmap bmp = BitmapFactory.decodeFile(pictureUrl);
        Bitmap thumbBmp = Bitmap.createScaledBitmap(bmp, 150, 150, true);
        bmp.recycle();
        msg.thumbData = BitmapUtils.compressToPng(thumbBmp, true);

        SendMessageToWX.Req req = new SendMessageToWX.Req();
        // The transaction id is "webpage" plus the current milliseconds; see buildTransaction.
        req.transaction = buildTransaction("webpage");
        req.message = msg;
        // The two wrappers below pass WXSceneSession for a chat and WXSceneTimeline for Moments.
        req.scene = scene;
        wxApi.sendReq(req);
        if (callback != null) {
            callback.onSuccess();
        }
    }

    public void shareWebpageToWxSession(String url, String title, String description, String pictureUrl, QqShareCallback callback) {
        shareWebpageToWx(url, title, description, pictureUrl, SendMessageToWX.Req.WXSceneSession, callback);
    }

    public void shareWebpageToWxTimeline(String url, String title, String description, String pictureUrl, QqShareCallback callback) {
        shareWebpageToWx(url, title, description, pictureUrl, SendMessageToWX.Req.WXSceneTimeline, callback);
    }

    @SuppressLint("CheckResult")
    public void payAlipay(final Activity activity, final String data, final AliPayCallback callback) {
        // One Alipay payment at a time. Unlike WeChat, there is no install check;
        // isAlipayInstalled is separate and left to the caller.
        if (aliPayCallback != null) {
            if (callback != null) {
                callback.onError(ThirdPartyManager.ERROR_LOCAL, Utils.getApp().getString(R.string.pay_in_progress));
            }
            return;
        }
        // Both handlers below call through this wrapper, so the slot is cleared before the caller
        // is told.
        aliPayCallback = new AliPayCallback() {
            @Override
            public void onError(int error, String message) {
                clearAliPayCallback();
                if (callback != null) {
                    callback.onError(error, message);
                }
            }

            @Override
            public void onSuccess() {
                clearAliPayCallback();
                if (callback != null) {
                    callback.onSuccess();
                }
            }
        };
        // 在后台线程调起支付宝，结果回到主线程处理
        Single
                .create((SingleEmitter<Map> emitter) -> {
                    // payV2 blocks until Alipay returns, which is why this body runs on the io
                    // scheduler. data goes to it unchanged as the order string, and true asks the
                    // SDK to show its loading view.
                    PayTask payTask = new PayTask(activity);
                    Map result = payTask.payV2(data, true);
                    // The result map reaches handleAlipayResult on the main thread; an exception
                    // thrown by payV2 reaches handleAlipayError there instead.
                    emitter.onSuccess(result);
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::handleAlipayResult, this::handleAlipayError);
    }

    /**
     * Maps resultStatus to callbacks: 9000 calls onSuccess, 6001 gives ERROR_CANCEL with
     * pay_canceled, 4000 gives ERROR_LOCAL with pay_failed, and any other status gives ERROR_LOCAL
     * with pay_error.
     */
    private void handleAlipayResult(Map result) throws Exception {
        String resultStatus = (String) result.get("resultStatus");
        switch (resultStatus) {
            case "9000":
                aliPayCallback.onSuccess();
                break;
            case "6001":
                aliPayCallback.onError(ERROR_CANCEL, Utils.getApp().getString(R.string.pay_canceled));
                break;
            case "4000":
                aliPayCallback.onError(ERROR_LOCAL, Utils.getApp().getString(R.string.pay_failed));
                break;
            default:
                aliPayCallback.onError(ERROR_LOCAL, Utils.getApp().getString(R.string.pay_error));
                break;
        }
    }

    /**
     * The throwable's localized message is passed as the error text and may be null.
     */
    private void handleAlipayError(Throwable ex) throws Exception {
        aliPayCallback.onError(ERROR_LOCAL, ex.getLocalizedMessage());
    }

    /**
     * Returns type followed by the current milliseconds, or only the milliseconds when type is
     * null; e.g. "webpage" at 1700000000000 ms gives webpage1700000000000. Two calls with the same
     * type in the same millisecond return equal ids.
     */
    public final String buildTransaction(final String type) {
        return (type == null) ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis();
    }

    /**
     * Each clear method frees its slot so the next request of that kind is accepted; the wrappers
     * call these before notifying their callers.
     */
    public final void clearAliPayCallback() {
        this.aliPayCallback = null;
    }

    public final void clearQqLoginCallback() {
        this.qqLoginCallback = null;
    }

    public final void clearQqShareCallback() {
        this.qqShareCallback = null;
    }

    public final void clearWxLoginCallback() {
        // The timer is also cancelled and dropped, so a timeout cannot fire after a login result
        // has already been delivered.
        if (this.loginTimer != null) {
            this.loginTimer.cancel();
            this.loginTimer = null;
        }
        this.wxLoginCallback = null;
    }

    public final void clearWxPayCallback() {
        this.wxPayCallback = null;
    }

    public AppCredentials getConfig() {
        return config;
    }

    public c_2 getFileHelper() {
        return fileHelper;
    }

    /**
     * Returns the pending QQ login wrapper, or null when none is running; invoking it clears the
     * slot before the caller is notified.
     */
    public QqLoginCallback getQqLoginCallback() {
        return qqLoginCallback;
    }

    /**
     * Returns the wrapper of the running QQ or Qzone share, or null; both share methods store into
     * this one slot.
     */
    public QqShareCallback getQqShareCallback() {
        return qqShareCallback;
    }

    public IWXAPI getWxApi() {
        return wxApi;
    }

    /**
     * Returns the pending WeChat login wrapper; calling its onError or onSuccess also cancels the
     * login timeout.
     */
    public WxLoginCallback getWxLoginCallback() {
        return wxLoginCallback;
    }

    /**
     * Within this class, onError receives ERROR_LOCAL, with ERROR_CANCEL only for an Alipay
     * cancel; login success carries a token bean, and pay or share success carries nothing.
     */
    public interface WxLoginCallback {
        void onError(int error, String message);

        void onSuccess(WeChatTokenBean wxToken);
    }

    public interface WxPayCallback {
        void onError(int error, String message);

        void onSuccess();
    }

    public interface QqLoginCallback {
        void onError(int error, String message);

        void onSuccess(QQTokenBean qqToken);
    }

    /**
     * Also the callback type for the WeChat share methods, although those never store it in
     * qqShareCallback.
     */
    public interface QqShareCallback {
        void onError(int error, String message);

        void onSuccess();
    }

    public interface AliPayCallback {
        void onError(int error, String message);

        void onSuccess();
    }
}
