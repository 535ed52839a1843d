/*
 * Stand-in for the Tencent IM SDK (com.tencent.imsdk; its engine libImSDK.so is native and the
 * served 5.1.62 lacks the classes the app uses). Messages relay through the stand-in server:
 * see com.tencent.imsdk.common.ImRelay.
 */
package com.tencent.imsdk.v2;

import com.tencent.imsdk.common.ImRelay;

/**
 * Stand-in for V2TIMOfflinePushManager. Offline push needs the vendors' push services, which do not
 * run here; the manager keeps the registered channel and the app's foreground state, which decides
 * whether a message would have been pushed (unread count shown while in the background).
 */
public class V2TIMOfflinePushManager {
    private static final V2TIMOfflinePushManager INSTANCE = new V2TIMOfflinePushManager();

    private V2TIMOfflinePushConfig config;
    private boolean background;
    private int backgroundUnreadCount;

    static V2TIMOfflinePushManager getInstance() {
        return INSTANCE;
    }

    public void setOfflinePushConfig(V2TIMOfflinePushConfig config, V2TIMCallback callback) {
        if (V2TIMManager.getInstance().getLoginStatus() != V2TIMManager.V2TIM_STATUS_LOGINED) {
            fail(callback, ImRelay.ERR_NOT_LOGGED_IN, "not logged in");
            return;
        }
        if (config == null || config.getToken() == null || config.getToken().isEmpty()) {
            fail(callback, 6017, "invalid push config");
            return;
        }
        this.config = config;
        succeed(callback);
    }

    public V2TIMOfflinePushConfig getOfflinePushConfig() {
        return config;
    }

    public void doBackground(int unreadCount, V2TIMCallback callback) {
        background = true;
        backgroundUnreadCount = unreadCount;
        succeed(callback);
    }

    public void doForeground(V2TIMCallback callback) {
        background = false;
        backgroundUnreadCount = 0;
        succeed(callback);
    }

    public boolean isBackground() {
        return background;
    }

    public int getBackgroundUnreadCount() {
        return backgroundUnreadCount;
    }

    private static void succeed(V2TIMCallback callback) {
        if (callback != null) {
            ImRelay.onMain(callback::onSuccess);
        }
    }

    private static void fail(V2TIMCallback callback, int code, String desc) {
        if (callback != null) {
            ImRelay.onMain(() -> callback.onError(code, desc));
        }
    }
}
