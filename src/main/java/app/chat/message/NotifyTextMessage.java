/*
 * Chat item holding prebuilt styled text and a flag for whether its packet view is shown. It uses
 * view type 100014, which NotifyTextMessageProvider draws.
 */
package app.chat.message;

import app.message.FamilyChatItem;

public class NotifyTextMessage extends FamilyChatItem {

    public final CharSequence text;
    public final boolean hasPacket;

    public NotifyTextMessage(CharSequence text, boolean hasPacket) {
        setViewType(100014);
        this.text = text;
        this.hasPacket = hasPacket;
    }

    public CharSequence getText() {
        return text;
    }

    public boolean hasPacket() {
        return hasPacket;
    }

}
