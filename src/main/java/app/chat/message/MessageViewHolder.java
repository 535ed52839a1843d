package app.chat.message;

import android.view.View;

import recycler.ItemViewHolder;

/**
 * Plain holder with no extra behaviour. All binding is done by the providers.
 */
public class MessageViewHolder extends ItemViewHolder {
    public MessageViewHolder(View itemView) {
        super(itemView);
    }
}
