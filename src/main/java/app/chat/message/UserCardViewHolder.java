package app.chat.message;

import android.view.View;

/**
 * Row of a user card (UserCardProvider). Adds no state or behaviour beyond what MessageViewHolder
 * already provides: the card view goes into the content frame.
 */
public class UserCardViewHolder extends MessageViewHolder {

    public UserCardViewHolder(View itemView) {
        super(itemView);
    }

}
