package app.chat.message;

import app.chat.item.FamilyChatItem;

public class TextMessageBean extends FamilyChatItem {

    public CharSequence text;

    public TextMessageBean(CharSequence text) {
        // The view type is fixed here, so every instance carries the same tag.
        setViewType(100004);
        this.text = text;
    }

    public CharSequence getText() {
        return text;
    }

}
