/*
 * Routes a tap on the gift-count dialog's root layout to GiftNumInputDialog.onRootClick, which
 * only hides the soft keyboard.
 */
package app.chat.input;

import android.view.View;

import app.media.ClickThrottleListener;

public final class RootClickListener implements ClickThrottleListener {

    public final GiftNumInputDialog dialog;

    public RootClickListener(GiftNumInputDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onThrottleClick(View view) {
        GiftNumInputDialog.onRootClick(dialog, view);
    }
}
