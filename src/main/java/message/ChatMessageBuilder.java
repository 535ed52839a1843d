package message;

import com.tencent.imsdk.v2.V2TIMManager;
import com.tencent.imsdk.v2.V2TIMMessage;

import app.message.FamilyChatItem;

/**
 * Builds chat items for the private chat to send (quick words and phrases picked outside the input
 * bar), the same way the input bar builds a typed text message.
 */
public final class ChatMessageBuilder {

    private ChatMessageBuilder() {
    }

    /** A text message item holding {@code text}, ready for ChatLayout to send. */
    public static FamilyChatItem buildText(CharSequence text) {
        String content = text == null ? "" : text.toString();
        V2TIMMessage message = V2TIMManager.getMessageManager().createTextMessage(content);
        FamilyChatItem item = new FamilyChatItem(message);
        item.setExtra(content);
        return item;
    }
}
