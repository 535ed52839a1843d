package com.tencent.qcloud.tim.uikit.modules.chat;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import com.tencent.imsdk.v2.V2TIMAdvancedMsgListener;
import com.tencent.imsdk.v2.V2TIMManager;
import com.tencent.imsdk.v2.V2TIMMessage;
import com.tencent.imsdk.v2.V2TIMValueCallback;
import com.tencent.qcloud.tim.uikit.component.TitleBarLayout;
import com.tencent.qcloud.tim.uikit.modules.chat.base.ChatInfo;
import com.tencent.qcloud.tim.uikit.modules.chat.layout.input.InputLayout;
import com.tencent.qcloud.tim.uikit.modules.chat.layout.message.MessageLayout;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import app.chat.message.BaseMessageProvider;
import app.chat.message.MessageProviders;
import app.chat.ui.TitleGravity;
import app.message.FamilyChatItem;

/**
 * Stand-in for the legacy TUIKit's ChatLayout (com.tencent.qcloud.tim.uikit, not served): one chat
 * screen: title bar, the message list, a row of quick words and the input bar. The app's own
 * layout "chat_layout" (when the app has one) is laid over the message list, so its views can be
 * found from the ChatLayout. Messages go through the IM stand-in (V2TIMManager): e sets the chat,
 * loads its history and marks it read, new messages of this chat are added (and marked read) as
 * they arrive (a custom message as the item of the registered message provider that reads its
 * type), H/sendMessage sends.
 * t = initDefault, r = exitChat, b = the message list, m = redraw one item.
 */
public class ChatLayout extends LinearLayout implements com.tencent.qcloud.tim.uikit.modules.chat.base.a_2 {
    public static final int HISTORY_PAGE = 20;

    private final TitleBarLayout titleBar;
    private final View viewLine;
    private final MessageLayout messageLayout;
    private final HorizontalScrollView quickHSL;
    private final LinearLayout quickLL;
    private final InputLayout inputLayout;
    private final List<FamilyChatItem> messages = new ArrayList<>();
    private final List<com.tencent.qcloud.tim.uikit.modules.chat.layout.message.a_2> messageListeners = new CopyOnWriteArrayList<>();
    private ChatInfo chatInfo;
    private final V2TIMAdvancedMsgListener receiver = new V2TIMAdvancedMsgListener() {
        @Override
        public void onRecvNewMessage(V2TIMMessage msg) {
            if (belongsHere(msg)) {
                add(itemOf(msg));
                markRead();
            }
        }
    };

    public ChatLayout(Context context) {
        this(context, null);
    }

    public ChatLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        titleBar = new TitleBarLayout(context);
        addView(titleBar, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        viewLine = new View(context);
        viewLine.setBackgroundColor(Color.LTGRAY);
        addView(viewLine, new LayoutParams(LayoutParams.MATCH_PARENT, 1));
        FrameLayout body = new FrameLayout(context);
        messageLayout = new MessageLayout(context);
        body.addView(messageLayout, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        int overlay = getResources().getIdentifier("chat_layout", "layout", context.getPackageName());
        if (overlay != 0) {
            body.addView(LayoutInflater.from(context).inflate(overlay, body, false));
        }
        addView(body, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1f));
        quickHSL = new HorizontalScrollView(context);
        quickLL = new LinearLayout(context);
        quickHSL.addView(quickLL);
        quickHSL.setVisibility(GONE);
        addView(quickHSL, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        inputLayout = new InputLayout(context);
        addView(inputLayout, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    public TitleBarLayout getTitleBar() {
        return titleBar;
    }

    public View getViewLine() {
        return viewLine;
    }

    public MessageLayout getMessageLayout() {
        return messageLayout;
    }

    public InputLayout getInputLayout() {
        return inputLayout;
    }

    public HorizontalScrollView getQuickHSL() {
        return quickHSL;
    }

    public LinearLayout getQuickLL() {
        return quickLL;
    }

    public ChatInfo getChatInfo() {
        return chatInfo;
    }

    /** Sets the chat shown, makes this the open chat, listens for its messages, loads its history. */
    public void e(ChatInfo info, Activity host) {
        chatInfo = info;
        messages.clear();
        messageLayout.setItemsFrom(messages);
        a_2.p0().open(this);
        V2TIMManager.getMessageManager().addAdvancedMsgListener(receiver);
        V2TIMValueCallback<List<V2TIMMessage>> history = new V2TIMValueCallback<List<V2TIMMessage>>() {
            @Override
            public void onError(int code, String desc) {
                android.util.Log.w("ChatLayout", "history of " + info.getId() + " failed: " + code + " " + desc);
            }

            @Override
            public void onSuccess(List<V2TIMMessage> list) {
                List<V2TIMMessage> oldestFirst = new ArrayList<>(list);
                Collections.reverse(oldestFirst);
                for (V2TIMMessage m : oldestFirst) {
                    if (!listed(m)) {
                        messages.add(itemOf(m));
                    }
                }
                messageLayout.setItemsFrom(messages);
            }
        };
        if (info.getType() == ChatInfo.TYPE_GROUP) {
            V2TIMManager.getMessageManager().getGroupHistoryMessageList(info.getId(), HISTORY_PAGE, null, history);
        } else {
            V2TIMManager.getMessageManager().getC2CHistoryMessageList(info.getId(), HISTORY_PAGE, null, history);
        }
        markRead();
    }

    /** The chat shown has been read: its messages are marked read in the IM SDK. */
    private void markRead() {
        if (chatInfo.getType() == ChatInfo.TYPE_GROUP) {
            V2TIMManager.getMessageManager().markGroupMessageAsRead(chatInfo.getId(), null);
        } else {
            V2TIMManager.getMessageManager().markC2CMessageAsRead(chatInfo.getId(), null);
        }
    }

    /** initDefault: shows the chat's name and sends what the input bar sends. */
    public void t() {
        if (chatInfo != null && chatInfo.getChatName() != null) {
            titleBar.b(chatInfo.getChatName(), TitleGravity.MIDDLE);
        }
        inputLayout.setMessageHandler(item -> sendMessage(item, false));
    }

    /** exitChat: stops listening and is no longer the open chat. */
    public void r() {
        V2TIMManager.getMessageManager().removeAdvancedMsgListener(receiver);
        a_2.p0().close(this);
    }

    public void addMessageListener(com.tencent.qcloud.tim.uikit.modules.chat.layout.message.a_2 listener) {
        messageListeners.add(listener);
    }

    private boolean belongsHere(V2TIMMessage msg) {
        if (chatInfo == null || chatInfo.getId() == null) {
            return false;
        }
        return chatInfo.getType() == ChatInfo.TYPE_GROUP ? chatInfo.getId().equals(msg.getGroupID())
                : msg.getGroupID() == null && chatInfo.getId().equals(msg.getUserID());
    }

    /** Whether msg is listed already: one that came in while its history was loading was added as it came. */
    private boolean listed(V2TIMMessage msg) {
        for (FamilyChatItem item : messages) {
            if (item.getMessage() != null && msg.getMsgID().equals(item.getMessage().getMsgID())) {
                return true;
            }
        }
        return false;
    }

    /**
     * The list item of msg: a custom message whose type a registered message provider reads is that
     * provider's item (null from the provider: a plain item); any other message a plain item.
     */
    private static FamilyChatItem itemOf(V2TIMMessage msg) {
        BaseMessageProvider<?, ?> provider = MessageProviders.forMessage(msg);
        Object parsed = provider == null ? null : provider.parseMessage(msg);
        if (!(parsed instanceof FamilyChatItem)) {
            return new FamilyChatItem(msg);
        }
        FamilyChatItem item = (FamilyChatItem) parsed;
        item.setMessage(msg);
        return item;
    }

    private void add(FamilyChatItem item) {
        messages.add(item);
        messageLayout.setItemsFrom(messages);
        for (com.tencent.qcloud.tim.uikit.modules.chat.layout.message.a_2 l : messageListeners) {
            l.a(item);
        }
    }

    public void H(FamilyChatItem item, boolean retry) {
        sendMessage(item, retry);
    }

    /**
     * Adds item to the list and sends its IM message to this chat; a retry sends a failed item
     * again in place. An item without an IM message is shown only.
     */
    public void sendMessage(FamilyChatItem item, boolean retry) {
        if (item == null) {
            return;
        }
        if (retry) {
            messages.remove(item);
        }
        item.setSelf(true);
        V2TIMMessage message = item.getMessage();
        if (message == null || chatInfo == null) {
            item.setStatus(FamilyChatItem.MSG_STATUS_SEND_SUCCESS);
            add(item);
            return;
        }
        item.setStatus(FamilyChatItem.MSG_STATUS_SENDING);
        add(item);
        boolean group = chatInfo.getType() == ChatInfo.TYPE_GROUP;
        V2TIMManager.getMessageManager().sendMessage(message, group ? null : chatInfo.getId(), group ? chatInfo.getId() : null,
                0, false, null, new V2TIMValueCallback<V2TIMMessage>() {
                    @Override
                    public void onError(int code, String desc) {
                        item.setStatus(FamilyChatItem.MSG_STATUS_SEND_FAIL);
                        refresh(item);
                    }

                    @Override
                    public void onSuccess(V2TIMMessage sent) {
                        item.setMessage(sent);
                        item.setStatus(FamilyChatItem.MSG_STATUS_SEND_SUCCESS);
                        refresh(item);
                    }
                });
    }

    private void refresh(FamilyChatItem item) {
        int i = messages.indexOf(item);
        if (i >= 0) {
            m(i, 0);
        }
    }

    /** Removes item from the list and from the IM store. */
    public void deleteMessage(FamilyChatItem item) {
        if (messages.remove(item)) {
            messageLayout.setItemsFrom(messages);
            if (item.getMessage() != null) {
                V2TIMManager.getMessageManager().deleteMessageFromLocalStorage(item.getMessage(), null);
            }
        }
    }

    @Override
    public List<FamilyChatItem> b() {
        return messages;
    }

    @Override
    public void m(int position, int payload) {
        messageLayout.itemChangedAt(position, payload);
    }
}
