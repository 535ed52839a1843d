/*
 * Abstract bridge between the IM SDK and app code. Subclasses implement sending, deleting,
 * revocation checks, group join and quit, and message summaries, and they call the notify methods
 * to fan each IM event out to the registered ImListener objects. Listeners join through
 * addListener and are called in the order they were added, on the thread that called notify.
 * ImListenerAdapter supplies empty defaults, so a listener overrides only the callbacks it needs.
 */
package app.chat;

import com.tencent.imsdk.v2.V2TIMCallback;
import com.tencent.imsdk.v2.V2TIMConversation;
import com.tencent.imsdk.v2.V2TIMGroupMemberInfo;
import com.tencent.imsdk.v2.V2TIMMessage;
import com.tencent.imsdk.v2.V2TIMValueCallback;

import java.util.ArrayList;
import java.util.List;

/**
 * IM消息分发器
 */
public abstract class ImMessageDispatcher {

    /**
     * A plain ArrayList with no locking; every notify method iterates a copy of it.
     */
    public final List<ImListener> listeners = new ArrayList<>();

    /**
     * No duplicate check: a listener added twice is called twice per notification. No method here
     * removes listeners.
     */
    public final void addListener(ImListener listener) {
        listeners.add(listener);
    }

    public abstract String sendTextMessage(V2TIMMessage timMessage, String receiver, String groupID, V2TIMValueCallback<V2TIMMessage> callback);

    public abstract String sendFileMessage(V2TIMMessage timMessage, String receiver, String groupID, V2TIMValueCallback<V2TIMMessage> callback);

    /**
     * May return null; isSpecialMessage treats null as not special.
     */
    public abstract Integer getMessageCode(V2TIMMessage timMessage);

    public abstract void deleteMessage(V2TIMMessage msg, V2TIMCallback callback);

    public abstract boolean canRevoke(V2TIMMessage v2TIMMessage);

    public abstract void joinGroup(String groupId, V2TIMCallback callback);

    public abstract void quitGroup(String groupId, V2TIMCallback callback);

    public abstract CharSequence getMessageSummary(V2TIMMessage message);

    /**
     * 消息码为 1000025、1000026 或 1000027 时返回 true
     */
    public final boolean isSpecialMessage(V2TIMMessage message) {
        // The null check comes first, so a null code gives false instead of an unboxing
        // NullPointerException; for example, 1000026 gives true and 1000028 gives false.
        Integer messageCode = getMessageCode(message);
        return null != messageCode &&
                ((messageCode.intValue() == 1000025)
                        || (messageCode.intValue() == 1000026)
                        || (messageCode.intValue() == 1000027));
    }

    public void notifyGroupDeleted(String groupId) {
        // Copying first means a listener that calls addListener during its callback changes only
        // the live list, with no ConcurrentModificationException; the new listener is first called
        // on the next notification. There is no catch, so an exception from one listener skips
        // every listener after it.
        List<ImListener> listeners = new ArrayList<>(this.listeners);
        for (ImListener listener : listeners) {
            listener.onGroupDeleted(groupId);
        }
    }

    public void notifyGroupMemberAdded(String groupId, V2TIMGroupMemberInfo memberInfo) {
        List<ImListener> listeners = new ArrayList<>(this.listeners);
        for (ImListener listener : listeners) {
            listener.onGroupMemberAdded(groupId, memberInfo);
        }
    }

    public void notifyGroupInfoChanged(String groupId) {
        List<ImListener> listeners = new ArrayList<>(this.listeners);
        for (ImListener listener : listeners) {
            listener.onGroupInfoChanged(groupId);
        }
    }

    public void notifyGroupMemberLeft(String groupId) {
        List<ImListener> listeners = new ArrayList<>(this.listeners);
        for (ImListener listener : listeners) {
            listener.onGroupMemberLeft(groupId);
        }
    }

    /**
     * The same list object is handed to each listener in turn, so a change one listener makes is
     * seen by the listeners after it.
     */
    public void notifyGroupMembersChanged(String groupId, List<V2TIMGroupMemberInfo> v2TIMGroupMemberInfoList) {
        List<ImListener> listeners = new ArrayList<>(this.listeners);
        for (ImListener listener : listeners) {
            listener.onGroupMembersChanged(groupId, v2TIMGroupMemberInfoList);
        }
    }

    public void notifyMessageRevoked(V2TIMMessage message) {
        List<ImListener> listeners = new ArrayList<>(this.listeners);
        for (ImListener listener : listeners) {
            listener.onMessageRevoked(message);
        }
    }

    /**
     * Same copy-then-call pattern as notifyGroupDeleted, run synchronously on the caller's thread.
     */
    public void notifyMessageReceived(V2TIMMessage message) {
        List<ImListener> listeners = new ArrayList<>(this.listeners);
        for (ImListener listener : listeners) {
            listener.onMessageReceived(message);
        }
    }

    public void notifyMessageModified(V2TIMMessage message, boolean isRead, String event) {
        List<ImListener> listeners = new ArrayList<>(this.listeners);
        for (ImListener listener : listeners) {
            listener.onMessageModified(message, isRead, event);
        }
    }

    /**
     * exUserID is passed unchanged as the third callback argument, which the interface names
     * userList.
     */
    public void notifyGroupMemberKicked(String groupId, V2TIMGroupMemberInfo opUser, String exUserID) {
        List<ImListener> listeners = new ArrayList<>(this.listeners);
        for (ImListener listener : listeners) {
            listener.onGroupMemberKicked(groupId, opUser, exUserID);
        }
    }

    /**
     * As in notifyGroupMembersChanged, every listener receives the same list object.
     */
    public void notifyConversationsChanged(List<V2TIMConversation> v2TIMConversationList) {
        List<ImListener> listeners = new ArrayList<>(this.listeners);
        for (ImListener listener : listeners) {
            listener.onConversationsChanged(v2TIMConversationList);
        }
    }

    /**
     * Each callback matches one notify method of the dispatcher and runs on whichever thread
     * called that method.
     */
    public interface ImListener {
        void onMessageReceived(V2TIMMessage msg);

        void onMessageModified(V2TIMMessage msg, boolean isRead, String event);

        void onMessageRevoked(V2TIMMessage msg);

        void onConversationsChanged(List<V2TIMConversation> conversationList);

        void onGroupMemberAdded(String groupId, V2TIMGroupMemberInfo v2TIMGroupMemberInfo);


        void onGroupDeleted(String groupId);

        void onGroupMemberKicked(String groupId, V2TIMGroupMemberInfo opUser, String userList);

        void onGroupInfoChanged(String groupId);

        void onGroupMemberLeft(String groupId);

        void onGroupMembersChanged(String groupId, List<V2TIMGroupMemberInfo> v2TIMGroupMemberInfoList);

    }

    /**
     * Empty bodies for all ten callbacks; declared abstract so it is used only through a subclass.
     */
    public static abstract class ImListenerAdapter implements ImListener {
        @Override
        public void onMessageReceived(V2TIMMessage msg) {
        }

        @Override
        public void onMessageModified(V2TIMMessage msg, boolean isRead, String event) {
        }

        @Override
        public void onMessageRevoked(V2TIMMessage msg) {
        }

        @Override
        public void onConversationsChanged(List<V2TIMConversation> conversationList) {
        }

        @Override
        public void onGroupMemberAdded(String groupId, V2TIMGroupMemberInfo v2TIMGroupMemberInfo) {
        }

        @Override
        public void onGroupDeleted(String groupId) {
        }

        @Override
        public void onGroupMemberKicked(String groupId, V2TIMGroupMemberInfo opUser, String userList) {
        }

        @Override
        public void onGroupInfoChanged(String groupId) {
        }

        @Override
        public void onGroupMemberLeft(String groupId) {
        }

        @Override
        public void onGroupMembersChanged(String groupId, List<V2TIMGroupMemberInfo> v2TIMGroupMemberInfoList) {
        }


    }

}
