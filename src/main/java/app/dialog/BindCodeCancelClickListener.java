/*
 * Forwards each onThrottleClick to BindCodeDialogFragment.dispatchCancelClick with the stored
 * dialog and the clicked view, which reaches the private cancel handler.
 */
package app.dialog;

import android.view.View;

import app.media.ClickThrottleListener;

public final class BindCodeCancelClickListener implements ClickThrottleListener {
    public final BindCodeDialogFragment dialog;

    public BindCodeCancelClickListener(BindCodeDialogFragment dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void onThrottleClick(View view) {
        BindCodeDialogFragment.dispatchCancelClick(dialog, view);
    }
}
