/*
 * Click listener for one ActionSheetDialog. Clicks and the interval query both go through
 * ClickThrottleHelper with this listener, and onThrottleClick goes to the cancel handler.
 */
package app.dialog;

import android.view.View;

import app.media.ClickThrottleHelper;
import app.media.ClickThrottleListener;

public final class ActionSheetDialogSecondClick implements ClickThrottleListener {
    /**
     * Never reassigned after construction, so every cancel call targets the same dialog.
     */
    public final ActionSheetDialog target;

    public ActionSheetDialogSecondClick(ActionSheetDialog target) {
        this.target = target;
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
        // Passes both the held dialog and the clicked view to the static cancel handler.
        ActionSheetDialog.handleCancelClick(target, view);
    }
}
