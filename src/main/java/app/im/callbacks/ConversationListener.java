/*
 * Receives IM SDK events: incoming messages, changes to the total unread count, and conversations
 * changed, added or removed, with removal carrying an int reason.
 */
package app.im.callbacks;

import com.tencent.imsdk.v2.V2TIMConversation;
import com.tencent.imsdk.v2.V2TIMMessage;

import java.util.List;

public interface ConversationListener {

    void onMessageReceived(V2TIMMessage message);

    void onUnreadChanged(int unreadCount);

    void onConversationChanged(V2TIMConversation conversation);

    void onConversationAdded(V2TIMConversation conversation);

    void onConversationsRemoved(List<?> conversations, int reason);
}
