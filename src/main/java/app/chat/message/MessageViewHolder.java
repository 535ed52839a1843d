/*
 * View holder for chat messages that adds nothing to ChatViewHolder.
 */
package app.chat.message;

import android.view.View;

import app.chat.holder.ChatViewHolder;

public class MessageViewHolder extends ChatViewHolder {
    public MessageViewHolder(View itemView) {
        super(itemView);
    }
}
