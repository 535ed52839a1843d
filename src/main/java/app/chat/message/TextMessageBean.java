/*
 * Chat text item with view type 100004; it holds a CharSequence, so styled spans are kept.
 */
package app.chat.message;

import app.message.FamilyChatItem;

public class TextMessageBean extends FamilyChatItem {

    public CharSequence text;

    public TextMessageBean(CharSequence text) {
        setViewType(100004);
        this.text = text;
    }

    public CharSequence getText() {
        return text;
    }

}
