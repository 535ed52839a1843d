/*
 * Click listener for a FamilyChatItem: onClick delegates to ClickThrottleHelper, and
 * onThrottleClick forwards the stored MessageItemListener, the item and the view to
 * MessageItemListener.onChatClick.
 */
package app.family.click;

import android.view.View;

import com.evdarex.sliao.ui.message.family.MessageItemListener;

import app.media.ClickThrottleHelper;
import app.media.ClickThrottleListener;
import app.message.FamilyChatItem;

public final class FamilyChatInviteClickListener implements ClickThrottleListener {
    public final MessageItemListener listener;
    /**
     * Set once in the constructor, so every click of this instance refers to this same item.
     */
    public final FamilyChatItem item;

    public FamilyChatInviteClickListener(MessageItemListener listener, FamilyChatItem item) {
        this.listener = listener;
        this.item = item;
    }

    @Override
    public int getThrottleInterval() {
        // The throttle interval is looked up in ClickThrottleHelper by passing this listener.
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
        MessageItemListener.onChatClick(listener, item, view);
    }
}
