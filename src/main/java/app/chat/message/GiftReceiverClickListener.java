/*
 * Throttled listener bound to the receiver avatar on a gift-sent card. ClickThrottleHelper handles
 * onClick and the interval, and the throttled callback goes through
 * GiftSentMessageProvider.dispatchReceiverClick, which opens the receiver's profile through the
 * provider's GiftActionListener when one is set.
 */
package app.chat.message;

import android.view.View;

import app.media.ClickThrottleHelper;
import app.media.ClickThrottleListener;

public final class GiftReceiverClickListener implements ClickThrottleListener {

    public final GiftSentMessageProvider provider;
    public final GiftSentMessageBean bean;

    public GiftReceiverClickListener(final GiftSentMessageProvider provider,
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
        GiftSentMessageProvider.dispatchReceiverClick(provider, bean, v);
    }

}
