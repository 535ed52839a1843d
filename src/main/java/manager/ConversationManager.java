package manager;

import android.text.TextUtils;

import com.tencent.imsdk.v2.V2TIMAdvancedMsgListener;
import com.tencent.imsdk.v2.V2TIMManager;
import com.tencent.imsdk.v2.V2TIMMessage;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import app.notice.ServerPushReceiver;
import core.GlobalEventBus;
import event.ConversationUnreadNumChangedEvent;
import event.LoginEvent;
import event.LogoutEvent;

/**
 * Counts the unread IM messages per conversation (c2c_userId or group_groupId) while a user is
 * logged in, from the messages the IM SDK receives, and posts the total as
 * ConversationUnreadNumChangedEvent.
 */
public class ConversationManager {
    private static volatile ConversationManager instance;

    private final Map<String, Integer> unreadCounts = new ConcurrentHashMap<>();

    private final V2TIMAdvancedMsgListener messageListener = new V2TIMAdvancedMsgListener() {
        @Override
        public void onRecvNewMessage(V2TIMMessage msg) {
            onMessageReceived(msg);
        }
    };

    private ConversationManager() {
        GlobalEventBus.getDefault().register(this);
    }

    public static ConversationManager getInstance() {
        if (instance == null) {
            synchronized (ConversationManager.class) {
                if (instance == null) {
                    instance = new ConversationManager();
                }
            }
        }
        return instance;
    }

    public int getTotalUnreadNum() {
        int total = 0;
        for (Integer count : unreadCounts.values()) {
            total += count;
        }
        return total;
    }

    private void onMessageReceived(V2TIMMessage msg) {
        if (msg == null || msg.isSelf() || ServerPushReceiver.isPush(msg)) {
            return;
        }
        String conversationId = !TextUtils.isEmpty(msg.getGroupID())
                ? "group_" + msg.getGroupID() : "c2c_" + msg.getSender();
        unreadCounts.merge(conversationId, 1, Integer::sum);
        GlobalEventBus.getDefault().post(new ConversationUnreadNumChangedEvent(getTotalUnreadNum()));
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLogin(LoginEvent event) {
        unreadCounts.clear();
        V2TIMManager.getMessageManager().addAdvancedMsgListener(messageListener);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLogout(LogoutEvent event) {
        V2TIMManager.getMessageManager().removeAdvancedMsgListener(messageListener);
        unreadCounts.clear();
        GlobalEventBus.getDefault().post(new ConversationUnreadNumChangedEvent(0));
    }
}
