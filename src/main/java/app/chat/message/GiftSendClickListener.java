/*
 * Throttled listener bound to the send label of a gift-sent card. ClickThrottleHelper handles
 * onClick and the interval, and the throttled callback reaches
 * GiftSentMessageProvider.dispatchSendClick, whose sendGift checks the current user before it asks
 * the GiftActionListener to send.
 */
package app.chat.message;

import android.view.View;

import app.media.ClickThrottleHelper;
import app.media.ClickThrottleListener;

public final class GiftSendClickListener implements ClickThrottleListener {

    public final GiftSentMessageProvider provider;
    public final GiftSentMessageBean bean;

    public GiftSendClickListener(final GiftSentMessageProvider provider,
            final GiftSentMessageBean bean) {
        this.provider = provider;
        this.bean = bean;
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
        GiftSentMessageProvider.dispatchSendClick(provider, bean, v);
    }

}
