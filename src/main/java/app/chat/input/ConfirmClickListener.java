/*
 * Routes a click on the gift-count dialog's confirm button to GiftNumInputDialog.onConfirmClick,
 * which validates the typed count and reports it.
 */
package app.chat.input;

import android.view.View;

import app.media.ClickThrottleListener;

public final class ConfirmClickListener implements ClickThrottleListener {

    public final GiftNumInputDialog dialog;

    public ConfirmClickListener(GiftNumInputDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onThrottleClick(View view) {
        GiftNumInputDialog.onConfirmClick(dialog, view);
    }
}
