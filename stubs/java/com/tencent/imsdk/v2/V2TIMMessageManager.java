/*
 * Stand-in for the Tencent IM SDK (com.tencent.imsdk; its engine libImSDK.so is native and the
 * served 5.1.62 lacks the classes the app uses). Messages relay through the stand-in server:
 * see com.tencent.imsdk.common.ImRelay.
 */
package com.tencent.imsdk.v2;

import android.graphics.BitmapFactory;

import com.tencent.imsdk.common.ImRelay;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stand-in for V2TIMMessageManager: creates messages, sends them through the relay (files are
 * uploaded first), keeps every message sent or received this session (findMessages, history),
 * and tells the advanced listeners of new messages on the main looper.
 */
public class V2TIMMessageManager {
    public static final String TYPE_TEXT = "text";
    public static final String TYPE_CUSTOM = "custom";
    public static final String TYPE_IMAGE = "image";
    public static final String TYPE_VIDEO = "video";

    private static final V2TIMMessageManager INSTANCE = new V2TIMMessageManager();

    private final List<V2TIMAdvancedMsgListener> listeners = new CopyOnWriteArrayList<>();
    private final Map<String, V2TIMMessage> store = new LinkedHashMap<>();

    static V2TIMMessageManager getInstance() {
        return INSTANCE;
    }

    public void addAdvancedMsgListener(V2TIMAdvancedMsgListener listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeAdvancedMsgListener(V2TIMAdvancedMsgListener listener) {
        listeners.remove(listener);
    }

    private static V2TIMMessage create(int type, V2TIMElem elem) {
        V2TIMMessage msg = new V2TIMMessage();
        // The SDK keeps a message's ID as it was created; here this local ID is replaced by the
        // relay's number once sendMessage succeeds, and store is rekeyed to match.
        msg.msgID = "local-" + UUID.randomUUID();
        msg.elemType = type;
        msg.elem = elem;
        msg.self = true;
        msg.sender = V2TIMManager.getInstance().getLoginUser();
        msg.timestamp = System.currentTimeMillis() / 1000;
        return msg;
    }

    public V2TIMMessage createTextMessage(String text) {
        V2TIMTextElem elem = new V2TIMTextElem();
        elem.setText(text);
        return create(V2TIMMessage.V2TIM_ELEM_TYPE_TEXT, elem);
    }

    public V2TIMMessage createCustomMessage(byte[] data) {
        return createCustomMessage(data, null, null);
    }

    public V2TIMMessage createCustomMessage(byte[] data, String description, byte[] extension) {
        V2TIMCustomElem elem = new V2TIMCustomElem();
        elem.setData(data);
        elem.setDescription(description);
        elem.setExtension(extension);
        return create(V2TIMMessage.V2TIM_ELEM_TYPE_CUSTOM, elem);
    }

    public V2TIMMessage createImageMessage(String imagePath) {
        V2TIMImageElem elem = new V2TIMImageElem();
        elem.setPath(imagePath);
        return create(V2TIMMessage.V2TIM_ELEM_TYPE_IMAGE, elem);
    }

    /**
     * The type argument is ignored here; the SDK records it as the video file's format.
     */
    public V2TIMMessage createVideoMessage(String videoFilePath, String type, int duration, String snapshotPath) {
        V2TIMVideoElem elem = new V2TIMVideoElem();
        elem.videoPath = videoFilePath;
        elem.duration = duration;
        elem.snapshotPath = snapshotPath;
        return create(V2TIMMessage.V2TIM_ELEM_TYPE_VIDEO, elem);
    }

    /**
     * Sends msg to receiver (a user id) or groupID. The callback (a V2TIMSendCallback also hears
     * upload progress) gets the sent message, with the id the relay gave it.
     */
    public String sendMessage(V2TIMMessage msg, String receiver, String groupID, int priority, boolean onlineUserOnly,
                              V2TIMOfflinePushInfo offlinePushInfo, V2TIMValueCallback<V2TIMMessage> callback) {
        // priority, onlineUserOnly and offlinePushInfo are ignored by this stub, whereas the SDK
        // applies them when it sends.
        msg.status = V2TIMMessage.V2TIM_MSG_STATUS_SENDING;
        msg.userID = groupID == null ? receiver : null;
        msg.groupID = groupID;
        synchronized (this) {
            store.put(msg.msgID, msg);
        }
        V2TIMManager manager = V2TIMManager.getInstance();
        ImRelay.execute(() -> {
            try {
                if (manager.getLoginStatus() != V2TIMManager.V2TIM_STATUS_LOGINED) {
                    throw new ImRelay.RelayException(ImRelay.ERR_NOT_LOGGED_IN, "not logged in");
                }
                if (groupID == null && (receiver == null || receiver.isEmpty())) {
                    throw new ImRelay.RelayException(6017, "no receiver");
                }
                JSONObject request = new JSONObject()
                        .put("from", manager.getLoginUser())
                        .put("type", typeOf(msg))
                        .put("payload", payloadOf(msg, callback));
                if (groupID != null) {
                    request.put("groupId", groupID);
                } else {
                    request.put("to", receiver);
                }
                Object data = ImRelay.post("/im/send", request);
                JSONObject reply = data instanceof JSONObject ? (JSONObject) data : new JSONObject();
                synchronized (this) {
                    store.remove(msg.msgID);
                    msg.seq = reply.optLong("msgId");
                    msg.msgID = String.valueOf(msg.seq);
                    msg.timestamp = reply.optLong("time", System.currentTimeMillis()) / 1000;
                    msg.status = V2TIMMessage.V2TIM_MSG_STATUS_SEND_SUCC;
                    store.put(msg.msgID, msg);
                }
                ImRelay.onMain(() -> {
                    if (callback != null) {
                        callback.onSuccess(msg);
                    }
                });
            } catch (ImRelay.RelayException | JSONException e) {
                msg.status = V2TIMMessage.V2TIM_MSG_STATUS_SEND_FAIL;
                int code = e instanceof ImRelay.RelayException ? ((ImRelay.RelayException) e).code : 6017;
                ImRelay.onMain(() -> {
                    if (callback != null) {
                        callback.onError(code, e.getMessage());
                    }
                });
            }
        });
        return msg.msgID;
    }

    private static String typeOf(V2TIMMessage msg) {
        switch (msg.elemType) {
            case V2TIMMessage.V2TIM_ELEM_TYPE_TEXT:
                return TYPE_TEXT;
            case V2TIMMessage.V2TIM_ELEM_TYPE_IMAGE:
                return TYPE_IMAGE;
            case V2TIMMessage.V2TIM_ELEM_TYPE_VIDEO:
                return TYPE_VIDEO;
            default:
                return TYPE_CUSTOM;
        }
    }

    private static String fileKey(String url) {
        int i = url.indexOf("/files/");
        return i >= 0 ? url.substring(i + "/files/".length()) : url;
    }

    private static String upload(String path, String contentType, V2TIMValueCallback<V2TIMMessage> callback, int progress)
            throws ImRelay.RelayException {
        File file = new File(path == null ? "" : path);
        if (!file.isFile()) {
            throw new ImRelay.RelayException(6017, "file not found: " + path);
        }
        String url = ImRelay.upload(file, contentType);
        // Progress comes only once per uploaded file, at a fixed value (30 or 100), unlike the
        // SDK's running upload progress.
        if (callback instanceof V2TIMSendCallback) {
            ImRelay.onMain(() -> ((V2TIMSendCallback<V2TIMMessage>) callback).onProgress(progress));
        }
        return url;
    }

    /** The relay payload of msg; files are uploaded and their URLs put in. */
    private static JSONObject payloadOf(V2TIMMessage msg, V2TIMValueCallback<V2TIMMessage> callback)
            throws JSONException, ImRelay.RelayException {
        JSONObject p = new JSONObject();
        V2TIMUserFullInfo self = V2TIMManager.getInstance().selfInfo;
        if (self.nickName != null || self.faceUrl != null) {
            p.put("nickName", self.nickName).put("faceUrl", self.faceUrl);
        }
        switch (msg.elemType) {
            case V2TIMMessage.V2TIM_ELEM_TYPE_TEXT:
                p.put("text", ((V2TIMTextElem) msg.elem).getText());
                break;
            case V2TIMMessage.V2TIM_ELEM_TYPE_IMAGE: {
                V2TIMImageElem elem = (V2TIMImageElem) msg.elem;
                if (elem.getImageList().isEmpty()) {
                    String url = upload(elem.getPath(), "image/*", callback, 100);
                    BitmapFactory.Options o = new BitmapFactory.Options();
                    o.inJustDecodeBounds = true;
                    BitmapFactory.decodeFile(elem.getPath(), o);
                    int size = (int) new File(elem.getPath()).length();
                    for (int type : new int[]{V2TIMImageElem.V2TIM_IMAGE_TYPE_ORIGIN, V2TIMImageElem.V2TIM_IMAGE_TYPE_LARGE,
                            V2TIMImageElem.V2TIM_IMAGE_TYPE_THUMB}) {
                        elem.addImage(type, fileKey(url), url, size, o.outWidth, o.outHeight);
                    }
                }
                JSONArray images = new JSONArray();
                for (V2TIMImageElem.V2TIMImage image : elem.getImageList()) {
                    images.put(new JSONObject().put("type", image.getType()).put("uuid", image.getUUID())
                            .put("url", image.getUrl()).put("size", image.getSize())
                            .put("width", image.getWidth()).put("height", image.getHeight()));
                }
                p.put("images", images);
                break;
            }
            case V2TIMMessage.V2TIM_ELEM_TYPE_VIDEO: {
                V2TIMVideoElem elem = (V2TIMVideoElem) msg.elem;
                if (elem.videoUrl == null) {
                    elem.snapshotUrl = upload(elem.snapshotPath, "image/*", callback, 30);
                    elem.videoUrl = upload(elem.videoPath, "video/*", callback, 100);
                    elem.videoUUID = fileKey(elem.videoUrl);
                    elem.snapshotUUID = fileKey(elem.snapshotUrl);
                    elem.videoSize = (int) new File(elem.videoPath).length();
                    elem.snapshotSize = (int) new File(elem.snapshotPath).length();
                    BitmapFactory.Options o = new BitmapFactory.Options();
                    o.inJustDecodeBounds = true;
                    BitmapFactory.decodeFile(elem.snapshotPath, o);
                    elem.snapshotWidth = o.outWidth;
                    elem.snapshotHeight = o.outHeight;
                }
                p.put("videoUrl", elem.videoUrl).put("videoUuid", elem.videoUUID).put("videoSize", elem.videoSize)
                        .put("duration", elem.duration).put("snapshotUrl", elem.snapshotUrl)
                        .put("snapshotUuid", elem.snapshotUUID).put("snapshotSize", elem.snapshotSize)
                        .put("snapshotWidth", elem.snapshotWidth).put("snapshotHeight", elem.snapshotHeight);
                break;
            }
            default: {
                V2TIMCustomElem elem = (V2TIMCustomElem) msg.elem;
                p.put("data", elem.getData() == null ? "" : new String(elem.getData(), StandardCharsets.UTF_8));
                p.put("description", elem.getDescription());
                if (elem.getExtension() != null) {
                    p.put("extension", new String(elem.getExtension(), StandardCharsets.UTF_8));
                }
                break;
            }
        }
        return p;
    }

    /** Builds a received message from a relay record {msgId, from, to, groupId, type, payload, time}. */
    V2TIMMessage fromRelay(JSONObject r, String me) throws JSONException {
        V2TIMMessage msg = new V2TIMMessage();
        msg.seq = r.getLong("msgId");
        msg.msgID = String.valueOf(msg.seq);
        msg.sender = String.valueOf(r.get("from"));
        msg.self = msg.sender.equals(me);
        msg.groupID = r.isNull("groupId") ? null : r.getString("groupId");
        if (msg.groupID == null) {
            msg.userID = msg.self ? String.valueOf(r.opt("to")) : msg.sender;
        }
        msg.timestamp = r.optLong("time", System.currentTimeMillis()) / 1000;
        msg.status = V2TIMMessage.V2TIM_MSG_STATUS_SEND_SUCC;
        Object raw = r.opt("payload");
        JSONObject p = raw instanceof JSONObject ? (JSONObject) raw
                : raw instanceof String ? parseObject((String) raw) : new JSONObject();
        msg.nickName = p.optString("nickName", null);
        msg.faceUrl = p.optString("faceUrl", null);
        String type = r.optString("type", TYPE_CUSTOM);
        if (TYPE_TEXT.equals(type)) {
            V2TIMTextElem elem = new V2TIMTextElem();
            elem.setText(p.optString("text", raw instanceof String ? (String) raw : ""));
            msg.elemType = V2TIMMessage.V2TIM_ELEM_TYPE_TEXT;
            msg.elem = elem;
        } else if (TYPE_IMAGE.equals(type)) {
            V2TIMImageElem elem = new V2TIMImageElem();
            JSONArray images = p.optJSONArray("images");
            for (int i = 0; images != null && i < images.length(); i++) {
                JSONObject im = images.getJSONObject(i);
                elem.addImage(im.optInt("type"), im.optString("uuid", null), im.optString("url", null),
                        im.optInt("size"), im.optInt("width"), im.optInt("height"));
            }
            msg.elemType = V2TIMMessage.V2TIM_ELEM_TYPE_IMAGE;
            msg.elem = elem;
        } else if (TYPE_VIDEO.equals(type)) {
            V2TIMVideoElem elem = new V2TIMVideoElem();
            elem.videoUrl = p.optString("videoUrl", null);
            elem.videoUUID = p.optString("videoUuid", null);
            elem.videoSize = p.optInt("videoSize");
            elem.duration = p.optInt("duration");
            elem.snapshotUrl = p.optString("snapshotUrl", null);
            elem.snapshotUUID = p.optString("snapshotUuid", null);
            elem.snapshotSize = p.optInt("snapshotSize");
            elem.snapshotWidth = p.optInt("snapshotWidth");
            elem.snapshotHeight = p.optInt("snapshotHeight");
            msg.elemType = V2TIMMessage.V2TIM_ELEM_TYPE_VIDEO;
            msg.elem = elem;
        } else {
            V2TIMCustomElem elem = new V2TIMCustomElem();
            Object data = p.opt("data");
            String text = data == null ? (raw instanceof String ? (String) raw : p.toString()) : String.valueOf(data);
            elem.setData(text.getBytes(StandardCharsets.UTF_8));
            elem.setDescription(p.optString("description", null));
            if (p.has("extension")) {
                elem.setExtension(p.optString("extension").getBytes(StandardCharsets.UTF_8));
            }
            msg.elemType = V2TIMMessage.V2TIM_ELEM_TYPE_CUSTOM;
            msg.elem = elem;
        }
        return msg;
    }

    private static JSONObject parseObject(String s) {
        try {
            Object v = ImRelay.parse(s);
            return v instanceof JSONObject ? (JSONObject) v : new JSONObject();
        } catch (JSONException e) {
            return new JSONObject();
        }
    }

    /** Stores received messages; when notify, tells the listeners (on the main looper). */
    void received(List<V2TIMMessage> messages, boolean notify) {
        synchronized (this) {
            for (V2TIMMessage m : messages) {
                store.put(m.msgID, m);
            }
        }
        if (notify && !messages.isEmpty()) {
            ImRelay.onMain(() -> {
                for (V2TIMMessage m : messages) {
                    for (V2TIMAdvancedMsgListener l : listeners) {
                        l.onRecvNewMessage(m);
                    }
                }
            });
        }
    }

    synchronized void clear() {
        store.clear();
    }

    synchronized List<V2TIMMessage> snapshot() {
        return new ArrayList<>(store.values());
    }

    public void findMessages(List<String> messageIDList, V2TIMValueCallback<List<V2TIMMessage>> callback) {
        List<V2TIMMessage> found = new ArrayList<>();
        synchronized (this) {
            for (String id : messageIDList) {
                V2TIMMessage m = store.get(id);
                if (m != null) {
                    found.add(m);
                }
            }
        }
        ImRelay.onMain(() -> callback.onSuccess(found));
    }

    public void getC2CHistoryMessageList(String userID, int count, V2TIMMessage lastMsg,
                                         V2TIMValueCallback<List<V2TIMMessage>> callback) {
        history(userID, null, count, lastMsg, callback);
    }

    public void getGroupHistoryMessageList(String groupID, int count, V2TIMMessage lastMsg,
                                           V2TIMValueCallback<List<V2TIMMessage>> callback) {
        history(null, groupID, count, lastMsg, callback);
    }

    /** Newest first, older than lastMsg when given. */
    private void history(String userID, String groupID, int count, V2TIMMessage lastMsg,
                         V2TIMValueCallback<List<V2TIMMessage>> callback) {
        // History is read only from the messages held in memory this session, unlike the SDK,
        // which also loads them from local storage and the cloud.
        List<V2TIMMessage> all = snapshot();
        Collections.reverse(all);
        List<V2TIMMessage> out = new ArrayList<>();
        boolean started = lastMsg == null;
        for (V2TIMMessage m : all) {
            if (!started) {
                started = m == lastMsg || m.msgID.equals(lastMsg.msgID);
                continue;
            }
            boolean match = groupID != null ? groupID.equals(m.groupID) : m.groupID == null && userID.equals(m.userID);
            if (match && m.status != V2TIMMessage.V2TIM_MSG_STATUS_HAS_DELETED) {
                out.add(m);
                if (out.size() >= count) {
                    break;
                }
            }
        }
        ImRelay.onMain(() -> callback.onSuccess(out));
    }

    public void markC2CMessageAsRead(String userID, V2TIMCallback callback) {
        markRead(userID, null, callback);
    }

    public void markGroupMessageAsRead(String groupID, V2TIMCallback callback) {
        markRead(null, groupID, callback);
    }

    /** Marks the chat's messages read; when some were unread, the conversation changed (no unread left). */
    private void markRead(String userID, String groupID, V2TIMCallback callback) {
        // Read state is set only on the messages held in memory, and nothing goes to the relay,
        // unlike the SDK, which reports the read to its server.
        V2TIMConversation conversation = new V2TIMConversation(groupID != null ? V2TIMConversation.V2TIM_GROUP
                : V2TIMConversation.V2TIM_C2C, groupID != null ? null : userID, groupID);
        boolean changed = false;
        synchronized (this) {
            for (V2TIMMessage m : store.values()) {
                if (groupID != null ? groupID.equals(m.groupID) : m.groupID == null && userID != null && userID.equals(m.userID)) {
                    changed |= !m.isRead();
                    m.read = true;
                    conversation.lastMessage = m;
                }
            }
        }
        if (changed) {
            V2TIMConversationManager.getInstance().changed(conversation);
        }
        if (callback != null) {
            ImRelay.onMain(callback::onSuccess);
        }
    }

    public void deleteMessageFromLocalStorage(V2TIMMessage msg, V2TIMCallback callback) {
        synchronized (this) {
            if (msg != null && store.remove(msg.msgID) != null) {
                msg.status = V2TIMMessage.V2TIM_MSG_STATUS_HAS_DELETED;
            }
        }
        if (callback != null) {
            ImRelay.onMain(callback::onSuccess);
        }
    }
}
