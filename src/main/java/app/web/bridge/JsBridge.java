/*
 * Exposes native calls to page JavaScript and answers them through the page's hybrid callback
 * functions. Each @JavascriptInterface method hands runCall a page check and a fresh handler;
 * runCall reads the WebView URL on the UI thread, then an AsyncExecutor task runs dispatchCall.
 * dispatchCall drops the call if the page doesn't match or the callback JSON doesn't parse, and
 * otherwise invokes the handler, whose static worker reports once through onCallbackResult. The
 * reply is built as JSON and handed back to the UI thread to run as JavaScript.
 */
package app.web.bridge;

import android.text.TextUtils;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.evdarex.datacenter.db.entity.TUser;
import com.evdarex.datacenter.proxy.beans.SelfInfo;
import com.evdarex.sliao.ui.common.web.GetLoginUserBean;
import com.evdarex.sliao.util.ServiceChatHelper;

import thread.AsyncExecutor;

import app.notice.ConfigManager;
import app.notice.UserManager;

import json.JsonParser;

import app.locator.ServiceLocator;
import app.navigation.ActivityNavigator;

import image.ImageUrlBuilder;

import java.net.MalformedURLException;
import java.net.URL;

import org.json.JSONException;
import org.json.JSONObject;
import com.blankj.utilcode.util.ActivityUtils;

/**
 * WebView JS Bridge
 * 
 * 页面通过以下接口调用原生功能，结果通过 hybrid.__onCallNativeCallback / hybrid.__onCallNativeError 回传：
 *   getLoginUser() — 获取登录用户信息
 *   getToken()     — 获取用户Token
 *   toFeedback()   — 跳转到反馈页面
 *   toService()    — 跳转到客服页面
 * 
 * 每个接口只有在当前页面 URL 与对应地址一致时才会执行。
 */
public class JsBridge {
    
    /**
     * 1. 调用结果回调
     */
    public interface BridgeCallback<T> {
        /**
         * A non-null error marks failure, and onCallbackResult then ignores result.
         */
        void onResult(T result, Exception error);
    }

    /**
     * 2. JS方法处理器
     */
    public interface BridgeHandler<M, N> {
        /**
         * dispatchCall invokes this with params set to null.
         */
        void handle(N params, BridgeCallback<Object> resultPasser);
    }

    /**
     * 3. 无参数的业务Handler
     */
    public interface BridgeAction extends BridgeHandler<Void, Void> {
        /**
         * End point of the handle, executeWithArg, execute chain that HandlerInvoker builds.
         */
        void execute(BridgeCallback<Object> resultPasser);
        void executeWithArg(Void params, BridgeCallback<Object> resultPasser);
    }

    /**
     * 4. 当前URL判断，决定是否执行对应的bridge调用
     */
    public interface UrlCondition {
        /**
         * Evaluated on the WebView's UI thread, before callbackJson is parsed.
         */
        boolean test();
    }

    // WebView 引用，用于调用JS
    public final WebView webView;

    /** 绑定 WebView */
    public JsBridge(WebView webView) {
        this.webView = webView;
    }

    // =================== Handler 入口 ===================

    /**
     * 跳转到客服
     */
    public static void runClearCache(BridgeCallback<Object> resultPasser) {
        // Opens the customer-service chat through clearCache; ServiceHandler reaches it here.
        clearCache(resultPasser);
    }

    /**
     * 获取用户Token
     */
    public static void deliverToken(BridgeCallback<Object> resultPasser) {
        fetchToken(resultPasser);
    }

    /**
     * 获取登录用户信息
     */
    public static void deliverLoginUser(BridgeCallback<Object> resultPasser) {
        fetchLoginUser(resultPasser);
    }

    /**
     * 跳转到反馈页面
     */
    public static void deliverLogout(BridgeCallback<Object> resultPasser) {
        // Forwards to logout, which opens the feedback screen; FeedbackHandler reaches it here.
        logout(resultPasser);
    }

    // =================== @JavascriptInterface 方法 ===================

    /**
     * 获取登录用户信息
     * @param callbackJson callback JSON，包含 callbackId
     */
    @JavascriptInterface
    public void getLoginUser(String callbackJson) {
        // Runs only while the WebView shows the chat URL from ServiceChatHelper.
        runCall(this.webView, this::isLoginPage, callbackJson, new LoginUserHandler());
    }

    /**
     * 获取用户Token
     * @param callbackJson callback JSON，包含 callbackId
     */
    @JavascriptInterface
    public void getToken(String callbackJson) {
        // Runs only while the WebView shows the withdraw URL from the app config.
        runCall(this.webView, this::isWithdrawPage, callbackJson, new TokenHandler());
    }

    /**
     * 跳转到反馈页面
     *
     * @param callbackJson callback JSON，包含 callbackId
     */
    @JavascriptInterface
    public void toFeedback(String callbackJson) {
        // Runs only while the WebView shows the help URL from the web config.
        runCall(this.webView, this::isFeedbackPage, callbackJson, new FeedbackHandler());
    }

    /**
     * 跳转到客服页面
     *
     * @param callbackJson callback JSON，包含 callbackId
     */
    @JavascriptInterface
    public void toService(String callbackJson) {
        // Checked against the same help URL as toFeedback, so both calls work only on that page.
        runCall(this.webView, this::isServicePage, callbackJson, new ServiceHandler());
    }

    // =================== URL 校验 ===================

    /** 判断是否是同一页面（忽略 # 片段），URL 无效时返回 false */
    public final boolean isSameFile(String url1, String url2) {
        try {
            return new URL(url1).sameFile(new URL(url2));
        } catch (MalformedURLException e) {
            return false;
        }
    }

    /**
     * These checks call webView.getUrl, so they must run on the UI thread; runCall posts them
     * there.
     */
    private boolean isLoginPage() {
        return this.isSameFile(ServiceChatHelper.getInstance().getChatUrl(), this.webView.getUrl());
    }

    private boolean isWithdrawPage() {
        return this.isSameFile(
            ConfigManager.getInstance().getAppConfig().getWithdrawUrl(),
            this.webView.getUrl()
        );
    }

    private boolean isFeedbackPage() {
        return this.isSameFile(
            ConfigManager.getInstance().getWebConfig().getData().getHelpUrl(),
            this.webView.getUrl()
        );
    }

    private boolean isServicePage() {
        return this.isSameFile(
            ConfigManager.getInstance().getWebConfig().getData().getHelpUrl(),
            this.webView.getUrl()
        );
    }

    // =================== 内部实现 ===================

    public static void fetchLoginUser(BridgeCallback<Object> resultPasser) {
        // The UserManager self user is preferred, and only that branch adds a phone number.
        TUser user = UserManager.getInstance().getSelfUser();
        String result;
        if (user == null) {
            // Fallback user from ServiceChatHelper: the bean gets id, nickname and avatar but no
            // phone.
            TUser localUser = ServiceChatHelper.getInstance().getUser();
            if (localUser == null) {
                // No user at all: the null result makes evaluateCallback leave out params.
                result = null;
            } else {
                GetLoginUserBean bean = new GetLoginUserBean();
                bean.setPackageName("com.lingxinapp.live");
                bean.setUserId(localUser.getUserId());
                bean.setNickname(localUser.getNickName());
                if (!TextUtils.isEmpty(localUser.getPortrait())) {
                    // The avatar is set only for a non-empty portrait, expanded to a full URL by
                    // ImageUrlBuilder.
                    bean.setAvatar(ServiceLocator.getInstance(ImageUrlBuilder.class).buildUrl(localUser.getPortrait()));
                }
                // Quotes are pre-escaped because the reply passes through a single-quoted JS
                // literal that strips one escape level. Example: {"a":1} becomes {\"a\":1},
                // JSONObject writes "{\\\"a\\\":1}", and the literal turns it back into
                // "{\"a\":1}", a valid JSON string. Without this step the page would receive
                // "{"a":1}".
                result = new JsonParser().toJson(bean).replaceAll("\"", "\\\\\"");
            }
        } else {
            GetLoginUserBean bean = new GetLoginUserBean();
            bean.setPackageName("com.lingxinapp.live");
            bean.setUserId(user.getUserId());
            bean.setNickname(user.getNickName());
            if (!TextUtils.isEmpty(user.getPortrait())) {
                bean.setAvatar(ServiceLocator.getInstance(ImageUrlBuilder.class).buildUrl(user.getPortrait()));
            }
            // get phone from SelfInfo
            SelfInfo.SelfInfoBean selfInfo = UserManager.getInstance().getSelfInfo();
            if (selfInfo != null) {
                bean.setPhone(selfInfo.getPhone());
            }
            // Same escaping as the fallback branch, for the same reason.
            result = new JsonParser().toJson(bean).replaceAll("\"", "\\\\\"");
        }
        resultPasser.onResult(result, null);
    }

    public static void fetchToken(BridgeCallback<Object> resultPasser) {
        // A null token is reported as success, with no params key in the reply.
        String token = UserManager.getInstance().getToken();
        resultPasser.onResult(token, null);
    }

    public static void logout(BridgeCallback<Object> resultPasser) {
        // Opens the feedback screen on the current top activity, then reports success with no
        // value.
        ActivityNavigator.getInstance()
            .openFeedback(ActivityUtils.getTopActivity());
        resultPasser.onResult(null, null);
    }

    public static void clearCache(BridgeCallback<Object> resultPasser) {
        // Opens the chat on the top activity with a null second argument, then reports success.
        ServiceChatHelper.getInstance().openChat(ActivityUtils.getTopActivity(), null);
        resultPasser.onResult(null, null);
    }

    // =================== 通用 call 调度 ===================
    /**
     * 无参数的 bridge 调用
     */
    public final <N> void runCall(WebView webView, UrlCondition condition, String callbackJson, BridgeHandler<Void, N> bridgeHandler) {
        // The URL check runs on the WebView's UI thread; dispatch and handler then run in the
        // AsyncExecutor task. The shown handlers report their result synchronously there.
        webView.post(() -> {
            // The result is captured so the background task never touches the WebView to check
            // again.
            boolean matches = condition.test();
            // dispatchCall's condition just returns the captured value.
            AsyncExecutor.run(() -> dispatchCall(() -> matches, callbackJson, bridgeHandler, webView));
        });
    }

    /**
     * 通用 call 分发：URL 校验通过后解析 callbackId 并调用 handler
     */
    private void dispatchCall(UrlCondition urlValidator,
                               String callbackJson,
                               BridgeHandler bridgeHandler,
                               WebView webView) {
        // A page mismatch ends the call with no reply to JS.
        if (!urlValidator.test()) {
            return;
        }
        Integer callbackId;
        try {
          JSONObject callback = new JSONObject(callbackJson);
          // A missing callbackId leaves it null: the handler still runs, so navigation still
          // happens, but no reply is sent. A value that getInt can't read as an int throws
          // JSONException.
          callbackId = callback.has("callbackId")
                  ? callback.getInt("callbackId")
                  : null;
        } catch (JSONException e) {
            // Unparseable callback JSON: the handler is not run and JS gets no reply.
            return;
        }
        // The raw BridgeHandler lets handle take null whatever N is; the lambda routes the
        // handler's report to onCallbackResult.
        bridgeHandler.handle(null, (result, error)-> onCallbackResult(callbackId, webView, result, error));
    }

    /**
     * 将处理结果回传给 JS
     */
    private void onCallbackResult(Integer callbackId, WebView webView, Object result, Exception error) {
        // Errors take precedence: any result is ignored once error is set.
        if (error != null) {
            if (callbackId != null) {
                // Only the exception's localized message reaches JS.
                evaluateError(webView, callbackId, error.getLocalizedMessage());
            }
            return;
        }
        if (callbackId != null) {
            evaluateCallback(webView, callbackId, result);
        }
    }

    /**
     * 通知 JS 调用失败
     */
    public final void evaluateError(WebView webView, int callbackId, String message) {
        JSONObject errorObj = new JSONObject();
        try {
            errorObj.put("callbackId", callbackId);
            errorObj.put("message", message);
        } catch (JSONException e) {
            return;
        }
        // 转义单引号，避免内容跳出 JS 字符串
        String js = "hybrid.__onCallNativeError('" + String.valueOf(errorObj).replace("'", "\\'") + "')";
        // Posted because this runs on the AsyncExecutor thread, and WebView calls belong on the UI
        // thread.
        webView.post(() -> webView.evaluateJavascript(js, null));
    }

    /**
     * 通知 JS 调用成功
     */
    public final void evaluateCallback(WebView webView, int callbackId, Object result) {
        JSONObject callbackObj = new JSONObject();
        try {
            callbackObj.put("callbackId", callbackId);
            if (result != null) {
                // A null result, such as no user or no token, leaves only callbackId in the reply.
                callbackObj.put("params", result);
            }
        } catch (JSONException e) {
            return;
        }
        // 转义单引号，避免内容跳出 JS 字符串
        String js = "hybrid.__onCallNativeCallback('" + String.valueOf(callbackObj).replace("'", "\\'") + "')";
        webView.post(() -> webView.evaluateJavascript(js, null));
    }
}
