package qquserinfo;

import android.content.Context;
import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import qq.QqApi;
import qq.UiError;
import qq.UiListener;

/**
 * Stand-in for the QQ open SDK's UserInfo request (com.tencent.connect.UserInfo; not served). For a
 * valid session it answers with the user's union id, which QQ keeps the same for one user across
 * apps: here it is derived from the open id, so the same sign-in always gets the same union id.
 */
public class QqUserInfo {
    public final Context context;
    public final QqApi session;

    public QqUserInfo(Context context, QqApi session) {
        this.context = context;
        this.session = session;
    }

    public void requestUserInfo(UiListener listener) {
        if (session == null || !session.isSessionValid()) {
            QqApi.post(() -> listener.onError(new UiError(100030, "session invalid", null)));
            return;
        }
        String openId = session.getOpenId();
        JSONObject response = new JSONObject();
        try {
            response.put("ret", 0);
            response.put("openid", openId);
            response.put("unionid", "qq-union-" + sha1(openId).substring(0, 24));
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        QqApi.post(() -> listener.onComplete(response));
    }

    private static String sha1(String s) {
        try {
            byte[] d = MessageDigest.getInstance("SHA-1").digest(
                    (TextUtils.isEmpty(s) ? "" : s).getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder();
            for (byte b : d) {
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
