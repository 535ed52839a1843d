/*
 * Keeps the MessageFragment given at construction. On each click delivered through
 * ClickThrottleListener, it calls the static MessageFragment.onChatListItemClick with that
 * fragment and the clicked view.
 */
package app.message;

import android.view.View;

import app.media.ClickThrottleListener;

import app.message.MessageFragment;

/**
 * 影子点击监听器
 */
public final class ChatListItemClickForwarder implements ClickThrottleListener {

    public final MessageFragment chatList;//聊天列表视图对象

    public ChatListItemClickForwarder(MessageFragment chatList) {
        this.chatList = chatList;
    }

    @Override
    public final void onThrottleClick(View view) {
        MessageFragment.onChatListItemClick(chatList, view);
    }
}
