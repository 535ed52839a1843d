package app.message;

import com.tencent.imsdk.v2.V2TIMManager;
import com.tencent.imsdk.v2.V2TIMMessage;

/**
 * Stand-in for the legacy TUIKit's MessageInfo (com.tencent.qcloud.tim.uikit, not served), under
 * the name the callers use: one item of a chat's message list. It wraps the IM message (if any)
 * and carries what the list shows: sender, own or not, read, send status and the view type the
 * app's adapters draw it with. Subclasses are the app's message beans.
 */
public class FamilyChatItem {
    public static final int MSG_STATUS_SENDING = 1;
    public static final int MSG_STATUS_SEND_SUCCESS = 2;
    public static final int MSG_STATUS_SEND_FAIL = 3;
    public static final int MSG_STATUS_DELETE = 4;
    public static final int MSG_STATUS_REVOKE = 275;

    private String id;
    private V2TIMMessage message;
    private String fromUser;
    private boolean self;
    private boolean read;
    private boolean group;
    private int status;
    private int viewType;
    private long msgTime;
    private Object extra;

    public FamilyChatItem() {
        msgTime = System.currentTimeMillis() / 1000;
    }

    /** An item for a received or sent IM message. */
    public FamilyChatItem(V2TIMMessage message) {
        this();
        setMessage(message);
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public V2TIMMessage getMessage() {
        return message;
    }

    public void setMessage(V2TIMMessage message) {
        this.message = message;
        if (message != null) {
            id = message.getMsgID();
            fromUser = message.getSender();
            self = message.isSelf();
            read = message.isRead();
            group = message.getGroupID() != null;
            msgTime = message.getTimestamp();
            status = message.getStatus() == V2TIMMessage.V2TIM_MSG_STATUS_SEND_FAIL ? MSG_STATUS_SEND_FAIL
                    : message.getStatus() == V2TIMMessage.V2TIM_MSG_STATUS_SENDING ? MSG_STATUS_SENDING
                    : MSG_STATUS_SEND_SUCCESS;
        }
    }

    public String getFromUser() {
        return fromUser;
    }

    public void setFromUser(String fromUser) {
        this.fromUser = fromUser;
    }

    /** The sender's id as a number (0 when the sender id is not numeric). */
    public long getUserId() {
        try {
            return fromUser == null ? 0 : Long.parseLong(fromUser);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    public long getSenderId() {
        return getUserId();
    }

    public boolean isSelf() {
        return self;
    }

    public void setSelf(boolean self) {
        this.self = self;
        if (self && fromUser == null) {
            fromUser = V2TIMManager.getInstance().getLoginUser();
        }
    }

    public boolean isRead() {
        return read;
    }

    public void setRead(boolean read) {
        this.read = read;
    }

    public boolean isGroup() {
        return group;
    }

    public void setGroup(boolean group) {
        this.group = group;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getViewType() {
        return viewType;
    }

    public void setViewType(int viewType) {
        this.viewType = viewType;
    }

    public long getMsgTime() {
        return msgTime;
    }

    public void setMsgTime(long msgTime) {
        this.msgTime = msgTime;
    }

    public Object getExtra() {
        return extra;
    }

    public void setExtra(Object extra) {
        this.extra = extra;
    }
}
