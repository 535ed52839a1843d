/*
 * Routes a click on the message tip's confirm button to MessageTipDialog.onConfirmClick, which
 * dismisses the dialog.
 */
package app.chat.input;

import android.view.View;

import app.media.ClickThrottleListener;

public final class MessageTipConfirmClickListener implements ClickThrottleListener {

    public final MessageTipDialog dialog;

    public MessageTipConfirmClickListener(MessageTipDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onThrottleClick(View view) {
        MessageTipDialog.onConfirmClick(dialog, view);
    }
}
