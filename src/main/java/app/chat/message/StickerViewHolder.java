package app.chat.message;

import android.view.View;

/**
 * Adds no state or behaviour beyond what MessageViewHolder already provides.
 */
public class StickerViewHolder extends MessageViewHolder {

    public StickerViewHolder(View itemView) {
        super(itemView);
    }

}
