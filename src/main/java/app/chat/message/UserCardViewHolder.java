package app.chat.message;

import android.view.View;

import app.chat.holder.ChatViewHolder;

/**
 * Row of a user card (UserCardProvider). Adds no state or behaviour beyond what ChatViewHolder
 * already provides: the card view goes into the content frame.
 */
public class UserCardViewHolder extends ChatViewHolder {

    public UserCardViewHolder(View itemView) {
        super(itemView);
    }

}
