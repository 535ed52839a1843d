/*
 * Holds a MessageItemListener and a FamilyChatItem; onClick passes the click to
 * ClickThrottleHelper, and onThrottleClick calls MessageItemListener.onGiftMenuClick with both and
 * the view.
 */
package app.family.click;

import android.view.View;

import com.evdarex.sliao.ui.message.family.MessageItemListener;

import app.media.ClickThrottleHelper;
import app.media.ClickThrottleListener;
import app.message.FamilyChatItem;

public final class FamilyChatJoinClickListener implements ClickThrottleListener {
    public final MessageItemListener listener;
    public final FamilyChatItem item;

    public FamilyChatJoinClickListener(MessageItemListener listener, FamilyChatItem item) {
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
        // Static call with the listener as first argument; the item is the one captured at
        // construction and is never looked up again.
        MessageItemListener.onGiftMenuClick(listener, item, view);
    }
}
