/*
 * Forwards each onThrottleClick to BindCodeDialogFragment.dispatchConfirmClick with the stored
 * dialog and the clicked view, which reaches the private confirm handler.
 */
package app.dialog;

import android.view.View;

import app.media.ClickThrottleListener;

public final class BindCodeConfirmClickListener implements ClickThrottleListener {
    public final BindCodeDialogFragment dialog;

    public BindCodeConfirmClickListener(BindCodeDialogFragment dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void onThrottleClick(View view) {
        BindCodeDialogFragment.dispatchConfirmClick(dialog, view);
    }
}
