/*
 * Pairs a MessageItemListener with a FamilyChatItem; clicks are handed to ClickThrottleHelper
 * through onClick, and onThrottleClick calls MessageItemListener.onHomeClick with the listener,
 * the item and the clicked view.
 */
package app.family.click;

import android.view.View;

import com.evdarex.sliao.ui.message.family.MessageItemListener;

import app.media.ClickThrottleHelper;
import app.media.ClickThrottleListener;
import app.message.FamilyChatItem;

public final class FamilyChatHistoryClickListener implements ClickThrottleListener {
    public final MessageItemListener listener;
    public final FamilyChatItem item;

    public FamilyChatHistoryClickListener(MessageItemListener listener, FamilyChatItem item) {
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
        // The fields are copied to locals, then passed with the view to the static onHomeClick;
        // the item sent is always the one given to the constructor.
        MessageItemListener listener = this.listener;
        FamilyChatItem item = this.item;
        MessageItemListener.onHomeClick(listener, item, view);
    }
}
