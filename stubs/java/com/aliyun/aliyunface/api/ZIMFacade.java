package com.aliyun.aliyunface.api;

import android.content.Context;
import android.util.Log;

/**
 * Stand-in for Aliyun's real-person verification entry point ZIMFacade (offline vendor AAR with
 * native code, not served). install prepares the SDK once per process; here it records the
 * application context so a second call is a no-op, as with the real SDK.
 */
public final class ZIMFacade {
    private static Context appContext;

    private ZIMFacade() {
    }

    public static synchronized void install(Context context) {
        if (appContext != null || context == null) {
            return;
        }
        appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        Log.i("ZIMFacade", "installed for " + appContext.getPackageName());
    }
}
