package kf;

import android.content.Context;

import qq.QqApi;

/**
 * Stand-in for the QQ open SDK's Tencent class under its obfuscated name kf.c_2 (not served); see
 * qq.QqApi for the behaviour. c = createInstance, g = isQQInstalled: the stand-in QQ is always
 * there, so a sign-in or share can go ahead.
 */
public class c_2 extends QqApi {
    private static c_2 instance;

    private c_2(String appId, Context context, String authority) {
        super(appId, context, authority);
    }

    /** createInstance: one instance per app id, as the SDK keeps it. */
    public static synchronized c_2 c(String appId, Context context, String authority) {
        if (instance == null || !instance.appId.equals(appId)) {
            instance = new c_2(appId, context.getApplicationContext() != null ? context.getApplicationContext() : context, authority);
        }
        return instance;
    }

    /** isQQInstalled. */
    public boolean g(Context context) {
        return context != null;
    }
}
