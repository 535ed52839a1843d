package com.aliyun.aliyunface.api;

import android.content.Context;
import android.os.Build;
import android.util.Log;

import com.tencent.imsdk.common.ImRelay;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stand-in for Aliyun's real-person verification entry point ZIMFacade (offline vendor AAR with
 * native code, not served). install prepares the SDK once per process; here it records the
 * application context so a second call is a no-op, as with the real SDK. The face check itself
 * (camera and Aliyun's cloud) can't run here: verify hands the check to the stand-in server's
 * Aliyun side, POST /aliyun/face/verify (certifyId, metaInfo), over the IM stand-in's transport,
 * and calls back on the main thread with its code (1000 passed).
 */
public final class ZIMFacade {
    private static Context appContext;
    private final Context context;

    ZIMFacade(Context context) {
        this.context = context;
    }

    public static synchronized void install(Context context) {
        if (appContext != null || context == null) {
            return;
        }
        appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        Log.i("ZIMFacade", "installed for " + appContext.getPackageName());
    }

    /** What the SDK tells the server about this device before a check is opened. */
    public static String getMetaInfos(Context context) {
        try {
            return new JSONObject().put("deviceType", "android").put("deviceModel", Build.MODEL)
                    .put("osVersion", Build.VERSION.RELEASE).put("appName", context.getPackageName()).toString();
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    public boolean verify(String certifyId, boolean useMsgBox, ZIMCallback callback) {
        String metaInfo = getMetaInfos(context);
        ImRelay.execute(() -> {
            ZIMResponse response = new ZIMResponse();
            try {
                JSONObject reply = (JSONObject) ImRelay.post("/aliyun/face/verify",
                        new JSONObject().put("certifyId", certifyId).put("metaInfo", metaInfo));
                response.code = reply.getInt("code");
            } catch (ImRelay.RelayException | JSONException e) {
                Log.w("ZIMFacade", "face check " + certifyId + " failed", e);
                response.code = 1001;
            }
            ImRelay.onMain(() -> callback.response(response));
        });
        return true;
    }
}
