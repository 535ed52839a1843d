/*
 * Routes a gift-button click through GiftDiscountController.handleClick, which marks the gift
 * entry as clicked and then calls the wrapped listener if one is set.
 */
package app.chat.input;

import android.view.View;

import app.media.ClickThrottleListener;

public final class GiftClickListener implements ClickThrottleListener {

    public final View.OnClickListener listener;

    public GiftClickListener(View.OnClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void onThrottleClick(View view) {
        GiftDiscountController.handleClick(listener, view);
    }
}
