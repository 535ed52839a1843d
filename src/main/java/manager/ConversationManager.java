package manager;

import android.text.TextUtils;
import android.util.Log;

import com.evdarex.datacenter.db.entity.TUser;
import com.tencent.imsdk.v2.V2TIMAdvancedMsgListener;
import com.tencent.imsdk.v2.V2TIMConversation;
import com.tencent.imsdk.v2.V2TIMConversationListener;
import com.tencent.imsdk.v2.V2TIMManager;
import com.tencent.imsdk.v2.V2TIMMessage;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import app.events.ConversationTotalUnreadNumEvent;
import app.events.ConversationsChangedEvent;
import app.model.ConversationItem;
import app.notice.ApiClient;
import app.notice.ApiRepository;
import app.notice.ServerPushReceiver;
import core.GlobalEventBus;
import io.reactivex.android.schedulers.AndroidSchedulers;
import event.ConversationUnreadNumChangedEvent;
import event.LoginEvent;
import event.LogoutEvent;

/**
 * Counts the unread IM messages per conversation (c2c_userId or group_groupId) while a user is
 * logged in, from the messages the IM SDK receives, until the IM SDK tells that a conversation was
 * read, and posts the total as ConversationUnreadNumChangedEvent and ConversationTotalUnreadNumEvent.
 * A private message also puts its sender's conversation at the head of ApiClient's conversation
 * list, with the sender's profile, the newest message and its time, and its unread count.
 */
public class ConversationManager {
    private static volatile ConversationManager instance;

    private final Map<String, Integer> unreadCounts = new ConcurrentHashMap<>();
    /** The newest message of each private conversation: sender look-ups may finish out of order. */
    private final Map<String, V2TIMMessage> lastMessages = new ConcurrentHashMap<>();
    /** The private conversations put in ApiClient's list: one deleted from there takes its unread count along. */
    private final Set<String> listed = ConcurrentHashMap.newKeySet();

    private final V2TIMAdvancedMsgListener messageListener = new V2TIMAdvancedMsgListener() {
        @Override
        public void onRecvNewMessage(V2TIMMessage msg) {
            onMessageReceived(msg);
        }
    };

    private final V2TIMConversationListener conversationListener = new V2TIMConversationListener() {
        @Override
        public void onConversationChanged(List<V2TIMConversation> conversationList) {
            for (V2TIMConversation conversation : conversationList) {
                onUnreadChanged(conversation);
            }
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
        postTotal();
        if (TextUtils.isEmpty(msg.getGroupID())) {
            lastMessages.put(conversationId, msg);
            ApiRepository.getInstance().getUser(Long.parseLong(msg.getSender()))
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(user -> putConversation(user, lastMessages.getOrDefault(conversationId, msg)),
                            e -> Log.w("ConversationManager", "sender unknown", e));
        }
    }

    private void postTotal() {
        GlobalEventBus.getDefault().post(new ConversationUnreadNumChangedEvent(getTotalUnreadNum()));
        GlobalEventBus.getDefault().post(new ConversationTotalUnreadNumEvent(getTotalUnreadNum()));
    }

    /** A conversation the IM SDK reports changed (read): its unread count, in the list's row too. */
    private void onUnreadChanged(V2TIMConversation conversation) {
        if (unreadCounts.replace(conversation.getConversationID(), conversation.getUnreadCount()) == null) {
            return;
        }
        postTotal();
        if (conversation.getType() == V2TIMConversation.V2TIM_C2C) {
            List<ConversationItem> list = ApiClient.getInstance().getConversations();
            for (ConversationItem c : list) {
                if (c.getPeer() != null && c.getPeer().getUser() != null
                        && String.valueOf(c.getPeer().getUser().getUserId()).equals(conversation.getUserID())) {
                    c.unreadCount = conversation.getUnreadCount();
                }
            }
            ApiClient.getInstance().setConversations(list);
        }
    }

    /** Puts the sender's conversation first, with its newest message and unread count. */
    private void putConversation(TUser user, V2TIMMessage msg) {
        List<ConversationItem> list = ApiClient.getInstance().getConversations();
        ConversationItem item = null;
        for (int i = list.size() - 1; i >= 0; i--) {
            ConversationItem c = list.get(i);
            if (c.getPeer() != null && c.getPeer().getUser() != null && c.getPeer().getUser().getUserId() == user.getUserId()) {
                item = list.remove(i);
            }
        }
        if (item == null) {
            item = new ConversationItem();
            item.peer = new ConversationItem.Peer();
            item.user = item.userInfo = item.session = item.peer;
        }
        item.peer.user = item.peer.userInfo = user;
        item.sortName = user.getShowName();
        item.lastTime = msg.getTimestamp() * 1000;
        item.lastMessage = msg.getTextElem() != null ? msg.getTextElem().getText()
                : msg.getCustomElem() != null ? msg.getCustomElem().getDescription() : null;
        item.unreadCount = unreadCounts.getOrDefault("c2c_" + msg.getSender(), 0);
        listed.add("c2c_" + msg.getSender());
        list.add(0, item);
        ApiClient.getInstance().setConversations(list);
    }

    /** Conversations deleted from ApiClient's list (one, or all cleared) no longer count as unread. */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onConversationsChanged(ConversationsChangedEvent event) {
        Set<String> shown = new HashSet<>();
        for (ConversationItem c : ApiClient.getInstance().getConversations()) {
            if (c.getPeer() != null && c.getPeer().getUser() != null) {
                shown.add("c2c_" + c.getPeer().getUser().getUserId());
            }
        }
        boolean dropped = false;
        for (String id : listed) {
            if (!shown.contains(id)) {
                listed.remove(id);
                lastMessages.remove(id);
                dropped |= unreadCounts.remove(id) != null;
            }
        }
        if (dropped) {
            postTotal();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLogin(LoginEvent event) {
        unreadCounts.clear();
        lastMessages.clear();
        listed.clear();
        V2TIMManager.getMessageManager().addAdvancedMsgListener(messageListener);
        V2TIMManager.getConversationManager().addConversationListener(conversationListener);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLogout(LogoutEvent event) {
        V2TIMManager.getMessageManager().removeAdvancedMsgListener(messageListener);
        V2TIMManager.getConversationManager().removeConversationListener(conversationListener);
        unreadCounts.clear();
        lastMessages.clear();
        listed.clear();
        postTotal();
    }
}
