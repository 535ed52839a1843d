package manager;

import android.text.TextUtils;
import android.util.Log;

import com.evdarex.datacenter.db.entity.TUser;
import com.tencent.imsdk.v2.V2TIMAdvancedMsgListener;
import com.tencent.imsdk.v2.V2TIMManager;
import com.tencent.imsdk.v2.V2TIMMessage;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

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
 * logged in, from the messages the IM SDK receives, and posts the total as
 * ConversationUnreadNumChangedEvent. A private message also puts its sender's conversation at the
 * head of ApiClient's conversation list, with the sender's profile, the last message and its time.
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
        if (TextUtils.isEmpty(msg.getGroupID())) {
            ApiRepository.getInstance().getUser(Long.parseLong(msg.getSender()))
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(user -> putConversation(user, msg), e -> Log.w("ConversationManager", "sender unknown", e));
        }
    }

    /** Puts the sender's conversation first, one more unread message in it. */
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
        item.unreadCount++;
        list.add(0, item);
        ApiClient.getInstance().setConversations(list);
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
