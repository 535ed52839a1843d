package app.chat.message;

import android.view.View;

import app.chat.holder.ChatViewHolder;

/**
 * Adds no state or behaviour beyond what ChatViewHolder already provides.
 */
public class StickerViewHolder extends ChatViewHolder {

    public StickerViewHolder(View itemView) {
        super(itemView);
    }

}
