/*
 * Throttled click listener for a chat message. onClick and the interval go through
 * ClickThrottleHelper, and the throttled callback passes the stored handler, the long itemId and
 * the view to ChatActionHandler.onMessageClick. The id is fixed when the listener is built.
 */
package app.chat.message;

import android.view.View;

import app.media.ClickThrottleHelper;
import app.media.ClickThrottleListener;

public final class MessageClickListener implements ClickThrottleListener {

    public final ChatActionHandler handler;
    public final long itemId;

    public MessageClickListener(final ChatActionHandler handler, final long itemId) {
        this.handler = handler;
        this.itemId = itemId;
    }

    @Override
    public int getThrottleInterval() {
        return ClickThrottleHelper.getThrottleInterval(this);
    }

    @Override
    public void onClick(View v) {
        ClickThrottleHelper.performThrottledClick(this, v);
    }

    @Override
    public final void onThrottleClick(View v) {
        ChatActionHandler.onMessageClick(handler, itemId, v);
    }

}
