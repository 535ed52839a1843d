package app.chat.message;

import android.view.View;

/**
 * Adds no state or behaviour beyond what MessageViewHolder already provides.
 */
public class GiftReceivedViewHolder extends MessageViewHolder {

    public GiftReceivedViewHolder(View itemView) {
        super(itemView);
    }

}
