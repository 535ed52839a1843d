/*
 * Sends a throttled tap on the login code dialog's confirm button to
 * LoginCodeDialog.handleConfirmClick. Each raw click is handed to ClickThrottleHelper together
 * with this listener.
 */
package app.dialog;

import android.view.View;

import app.media.ClickThrottleHelper;
import app.media.ClickThrottleListener;

/**
 * Throttled click on LoginCodeDialog's confirm button: submits the typed code.
 */
public final class LoginCodeConfirmClickListener implements ClickThrottleListener {
    public final LoginCodeDialog dialog;

    public LoginCodeConfirmClickListener(LoginCodeDialog dialog) {
        this.dialog = dialog;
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
        // Passes the dialog held here and the tapped view to the dialog's static confirm handler.
        LoginCodeDialog.handleConfirmClick(dialog, view);
    }
}
