/*
 * Binds one FamilyChatItem and a MessageItemListener to a click; onClick goes through
 * ClickThrottleHelper, and onThrottleClick passes the listener, the item and the view to
 * MessageItemListener.onCardClick.
 */
package app.family.click;

import android.view.View;

import com.evdarex.sliao.ui.message.family.MessageItemListener;

import app.media.ClickThrottleHelper;
import app.media.ClickThrottleListener;
import app.message.FamilyChatItem;

public final class FamilyChatFooterClickListener implements ClickThrottleListener {
    public final MessageItemListener listener;
    /**
     * Both fields are final, so the listener always reports the item it was built with; a
     * different item needs a new instance.
     */
    public final FamilyChatItem item;

    public FamilyChatFooterClickListener(MessageItemListener listener, FamilyChatItem item) {
        this.listener = listener;
        this.item = item;
    }

    @Override
    public int getThrottleInterval() {
        return ClickThrottleHelper.getThrottleInterval(this);
    }

    @Override
    public void onClick(View view) {
        ClickThrottleHelper.performThrottledClick(this, view);
    }

    @Override
    public final void onThrottleClick(View view) {
        MessageItemListener listener = this.listener;
        FamilyChatItem item = this.item;
        MessageItemListener.onCardClick(listener, item, view);
    }
}
