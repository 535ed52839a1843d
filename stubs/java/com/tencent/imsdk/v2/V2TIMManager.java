/*
 * Stand-in for the Tencent IM SDK (com.tencent.imsdk; its engine libImSDK.so is native and the
 * served 5.1.62 lacks the classes the app uses). Messages relay through the stand-in server:
 * see com.tencent.imsdk.common.ImRelay.
 */
package com.tencent.imsdk.v2;

import android.util.Log;

import com.tencent.imsdk.common.ImRelay;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * Stand-in for V2TIMManager. login signs in to the relay: userSig is the user's session token of
 * the stand-in server (sent as its "token" header), userID the server's user id. While signed in,
 * a poller asks the relay (/im/poll) for new messages about once a second and hands them to the
 * message manager's listeners on the main looper; messages already waiting at login are kept as
 * history. Groups are joined and left through /im/group/join and /im/group/quit.
 */
public class V2TIMManager {
    public static final int V2TIM_STATUS_LOGINED = 1;
    public static final int V2TIM_STATUS_LOGINING = 2;
    public static final int V2TIM_STATUS_LOGOUT = 3;

    private static final String TAG = "V2TIMManager";
    private static final long POLL_INTERVAL_MS = 1000;
    private static final V2TIMManager INSTANCE = new V2TIMManager();

    private volatile int loginStatus = V2TIM_STATUS_LOGOUT;
    private volatile String loginUser;
    private volatile long lastMsgId;
    private volatile Thread poller;
    private final Set<String> joinedGroups = Collections.synchronizedSet(new LinkedHashSet<>());
    final V2TIMUserFullInfo selfInfo = new V2TIMUserFullInfo();
    private final List<V2TIMSDKListener> sdkListeners = new java.util.concurrent.CopyOnWriteArrayList<>();

    public static V2TIMManager getInstance() {
        return INSTANCE;
    }

    public static V2TIMMessageManager getMessageManager() {
        return V2TIMMessageManager.getInstance();
    }

    public static V2TIMConversationManager getConversationManager() {
        return V2TIMConversationManager.getInstance();
    }

    public static V2TIMOfflinePushManager getOfflinePushManager() {
        return V2TIMOfflinePushManager.getInstance();
    }

    public void addIMSDKListener(V2TIMSDKListener listener) {
        if (listener != null && !sdkListeners.contains(listener)) {
            sdkListeners.add(listener);
        }
    }

    public int getLoginStatus() {
        return loginStatus;
    }

    public String getLoginUser() {
        return loginUser;
    }

    /**
     * Returns the device clock in seconds, whereas the SDK's getServerTime gives the IM server's
     * time.
     */
    public long getServerTime() {
        return System.currentTimeMillis() / 1000;
    }

    public void login(String userID, String userSig, V2TIMCallback callback) {
        if (loginStatus == V2TIM_STATUS_LOGINED && userID != null && userID.equals(loginUser)) {
            succeed(callback);
            return;
        }
        stopPolling();
        loginStatus = V2TIM_STATUS_LOGINING;
        ImRelay.setToken(userSig);
        ImRelay.execute(() -> {
            try {
                if (userID == null || userID.isEmpty()) {
                    throw new ImRelay.RelayException(6017, "userID is empty");
                }
                getMessageManager().clear();
                // The first poll checks the token and loads what is waiting as history.
                List<V2TIMMessage> waiting = poll(userID, 0);
                loginUser = userID;
                selfInfo.userID = userID;
                getMessageManager().received(waiting, false);
                loginStatus = V2TIM_STATUS_LOGINED;
                startPolling(userID);
                succeed(callback);
            } catch (ImRelay.RelayException | JSONException e) {
                loginStatus = V2TIM_STATUS_LOGOUT;
                ImRelay.setToken("");
                fail(callback, e instanceof ImRelay.RelayException ? ((ImRelay.RelayException) e).code : 6017, e.getMessage());
            }
        });
    }

    public void logout(V2TIMCallback callback) {
        // Everything here is cleared locally and success is reported at once; unlike the SDK, no
        // logout request goes to a server.
        stopPolling();
        loginStatus = V2TIM_STATUS_LOGOUT;
        loginUser = null;
        joinedGroups.clear();
        ImRelay.setToken("");
        getMessageManager().clear();
        succeed(callback);
    }

    /** Sets the nick name and face URL sent along with this user's messages. */
    public void setSelfInfo(V2TIMUserFullInfo info, V2TIMCallback callback) {
        // Only the nick name and face URL are kept, in memory, and they are sent inside each
        // message payload; other fields of info are ignored, whereas the SDK updates the user's
        // profile on its server.
        selfInfo.nickName = info.nickName;
        selfInfo.faceUrl = info.faceUrl;
        succeed(callback);
    }

    public void joinGroup(String groupID, String message, V2TIMCallback callback) {
        // The message argument is ignored here, whereas the SDK sends it as the join request text.
        groupRequest("/im/group/join", groupID, callback, true);
    }

    public void quitGroup(String groupID, V2TIMCallback callback) {
        groupRequest("/im/group/quit", groupID, callback, false);
    }

    public List<String> getJoinedGroups() {
        return new ArrayList<>(joinedGroups);
    }

    private void groupRequest(String path, String groupID, V2TIMCallback callback, boolean join) {
        String user = loginUser;
        ImRelay.execute(() -> {
            try {
                if (loginStatus != V2TIM_STATUS_LOGINED) {
                    throw new ImRelay.RelayException(ImRelay.ERR_NOT_LOGGED_IN, "not logged in");
                }
                if (groupID == null || groupID.isEmpty()) {
                    throw new ImRelay.RelayException(6017, "groupID is empty");
                }
                ImRelay.post(path, new JSONObject().put("groupId", groupID).put("userId", user));
                if (join) {
                    joinedGroups.add(groupID);
                } else {
                    joinedGroups.remove(groupID);
                }
                succeed(callback);
            } catch (ImRelay.RelayException | JSONException e) {
                fail(callback, e instanceof ImRelay.RelayException ? ((ImRelay.RelayException) e).code : 6017, e.getMessage());
            }
        });
    }

    public String sendC2CTextMessage(String text, String userID, V2TIMValueCallback<V2TIMMessage> callback) {
        V2TIMMessageManager mm = getMessageManager();
        return mm.sendMessage(mm.createTextMessage(text), userID, null, 0, false, null, callback);
    }

    public String sendC2CCustomMessage(byte[] customData, String userID, V2TIMValueCallback<V2TIMMessage> callback) {
        V2TIMMessageManager mm = getMessageManager();
        return mm.sendMessage(mm.createCustomMessage(customData), userID, null, 0, false, null, callback);
    }

    public String sendGroupTextMessage(String text, String groupID, int priority, V2TIMValueCallback<V2TIMMessage> callback) {
        V2TIMMessageManager mm = getMessageManager();
        // priority is passed on to sendMessage, which ignores it, unlike the SDK.
        return mm.sendMessage(mm.createTextMessage(text), null, groupID, priority, false, null, callback);
    }

    public String sendGroupCustomMessage(byte[] customData, String groupID, int priority, V2TIMValueCallback<V2TIMMessage> callback) {
        V2TIMMessageManager mm = getMessageManager();
        return mm.sendMessage(mm.createCustomMessage(customData), null, groupID, priority, false, null, callback);
    }

    private List<V2TIMMessage> poll(String user, long after) throws ImRelay.RelayException, JSONException {
        Object data = ImRelay.post("/im/poll", new JSONObject().put("userId", user).put("after", after));
        List<V2TIMMessage> out = new ArrayList<>();
        if (data instanceof JSONArray) {
            JSONArray list = (JSONArray) data;
            for (int i = 0; i < list.length(); i++) {
                V2TIMMessage m = getMessageManager().fromRelay(list.getJSONObject(i), user);
                lastMsgId = Math.max(lastMsgId, m.seq);
                out.add(m);
            }
        }
        return out;
    }

    private synchronized void startPolling(String user) {
        Thread t = new Thread(() -> {
            while (poller == Thread.currentThread()) {
                try {
                    Thread.sleep(POLL_INTERVAL_MS);
                    List<V2TIMMessage> fresh = poll(user, lastMsgId);
                    if (poller == Thread.currentThread()) {
                        getMessageManager().received(fresh, true);
                    }
                } catch (InterruptedException e) {
                    return;
                } catch (ImRelay.RelayException e) {
                    if (e.code == 401) {
                        Log.w(TAG, "relay token no longer valid; signed out");
                        loginStatus = V2TIM_STATUS_LOGOUT;
                        poller = null;
                        for (V2TIMSDKListener listener : sdkListeners) {
                            ImRelay.onMain(listener::onUserSigExpired);
                        }
                        return;
                    }
                    Log.w(TAG, "poll failed: " + e.getMessage());
                } catch (JSONException e) {
                    Log.w(TAG, "unreadable poll reply", e);
                }
            }
        }, "V2TIMPoller");
        t.setDaemon(true);
        poller = t;
        t.start();
    }

    private synchronized void stopPolling() {
        Thread t = poller;
        poller = null;
        lastMsgId = 0;
        if (t != null) {
            t.interrupt();
        }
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
