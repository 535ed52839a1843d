package qq;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

import java.security.SecureRandom;

/**
 * Stand-in for the QQ open SDK's Tencent class (com.tencent.tauth.Tencent; com.tencent.tauth:qqopensdk
 * is not served, and QQ itself cannot run here). The sign-in and share services are not rebuilt:
 * login answers as a user who agreed would, with a fresh open id and an access token prefixed "qq-"
 * that the stand-in server accepts; a share answers done. Answers arrive on the main looper, as the
 * SDK delivers them. kf.c_2 is the same class under the name ThirdPartyManager uses.
 */
public class QqApi {
    public static final int REQUEST_LOGIN = 11101;
    public static final int REQUEST_QQ_SHARE = 10103;
    public static final int REQUEST_QZONE_SHARE = 10104;
    public static final String KEY_RESPONSE = "key_response";
    /** Lifetime QQ gives an access token: 90 days, in seconds. */
    public static final long TOKEN_LIFETIME_SECONDS = 90L * 24 * 60 * 60;

    private static final SecureRandom random = new SecureRandom();
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());

    public final String appId;
    public final Context context;
    public final String authority;
    private String openId;
    private String accessToken;
    private long expiresAtMillis;

    public QqApi(String appId, Context context, String authority) {
        this.appId = appId;
        this.context = context;
        this.authority = authority;
    }

    private static String randomHex(int bytes) {
        byte[] b = new byte[bytes];
        random.nextBytes(b);
        StringBuilder sb = new StringBuilder();
        for (byte x : b) {
            sb.append(String.format("%02x", x & 0xff));
        }
        return sb.toString();
    }

    /** Signs in with the requested scope: answers with openid, access_token and expires_in. */
    public int login(Activity activity, String scope, UiListener listener) {
        if (TextUtils.isEmpty(scope)) {
            post(() -> listener.onError(new UiError(-5, "scope is empty", null)));
            return -1;
        }
        JSONObject response = new JSONObject();
        try {
            response.put("ret", 0);
            response.put("openid", randomHex(16).toUpperCase());
            response.put("access_token", "qq-" + randomHex(16));
            response.put("pay_token", randomHex(16));
            response.put("expires_in", TOKEN_LIFETIME_SECONDS);
            response.put("scope", scope);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        post(() -> listener.onComplete(response));
        return 0;
    }

    public void shareToQq(Activity activity, Bundle params, UiListener listener) {
        share(params, listener);
    }

    public void shareToQZone(Activity activity, Bundle params, UiListener listener) {
        share(params, listener);
    }

    private void share(Bundle params, UiListener listener) {
        if (params == null || TextUtils.isEmpty(params.getString("targetUrl"))
                && TextUtils.isEmpty(params.getString("imageUrl"))
                && TextUtils.isEmpty(params.getString("imageLocalUrl"))) {
            post(() -> listener.onError(new UiError(-6, "nothing to share", null)));
            return;
        }
        JSONObject response = new JSONObject();
        try {
            response.put("ret", 0);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        post(() -> listener.onComplete(response));
    }

    public void setOpenId(String openId) {
        this.openId = openId;
    }

    public String getOpenId() {
        return openId;
    }

    /** expiresIn is the token lifetime in seconds, as QQ returns it. */
    public void setAccessToken(String accessToken, String expiresIn) {
        this.accessToken = accessToken;
        long seconds = 0;
        try {
            seconds = Long.parseLong(expiresIn);
        } catch (NumberFormatException ignored) {
            // An unreadable lifetime leaves the session expired.
        }
        expiresAtMillis = System.currentTimeMillis() + seconds * 1000L;
    }

    public String getAccessToken() {
        return accessToken;
    }

    public boolean isSessionValid() {
        return !TextUtils.isEmpty(accessToken) && !TextUtils.isEmpty(openId)
                && System.currentTimeMillis() < expiresAtMillis;
    }

    /** The session that a user-info request is made with. */
    public QqApi getTencent() {
        return this;
    }

    /**
     * Passes a QQ activity result to listener: the JSON answer under "key_response" goes to
     * onComplete, a cancelled result to onCancel. Returns false for a request code that is not QQ's.
     */
    public static boolean handleActivityResult(int requestCode, int resultCode, Intent data, UiListener listener) {
        if (requestCode != REQUEST_LOGIN && requestCode != REQUEST_QQ_SHARE && requestCode != REQUEST_QZONE_SHARE) {
            return false;
        }
        if (resultCode == Activity.RESULT_CANCELED || data == null) {
            listener.onCancel();
            return true;
        }
        String response = data.getStringExtra(KEY_RESPONSE);
        try {
            listener.onComplete(response == null ? null : new JSONObject(response));
        } catch (JSONException e) {
            listener.onError(new UiError(-4, "unreadable response", response));
        }
        return true;
    }

    public static void post(Runnable r) {
        mainHandler.post(r);
    }
}
