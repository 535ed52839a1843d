/*
 * Click listener for an ExchangeCardGiftBagSuccessDialog. Each click is routed through
 * ClickThrottleHelper first, and the throttled callback passes the view and the held dialog to the
 * dialog class's static onFirstClick handler.
 */
package app.mine.share;

import android.view.View;

import com.evdarex.sliao.ui.mine.widget.ExchangeCardGiftBagSuccessDialog;

import app.media.ClickThrottleHelper;
import app.media.ClickThrottleListener;

public final class ExchangeCardGiftBagSuccessClickListener implements ClickThrottleListener {

    /**
     * Set once by the constructor; the only state this listener keeps.
     */
    public final ExchangeCardGiftBagSuccessDialog dialog;

    public ExchangeCardGiftBagSuccessClickListener(ExchangeCardGiftBagSuccessDialog dialog) {
        this.dialog = dialog;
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
    public final void onThrottleClick(View v){
        // All handling lives in the dialog class; this listener adds only the throttling step.
        ExchangeCardGiftBagSuccessDialog.onFirstClick(dialog, v);
    }
}
