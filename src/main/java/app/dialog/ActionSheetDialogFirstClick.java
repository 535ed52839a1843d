/*
 * Click listener bound to one ActionSheetDialog. onClick hands this listener and the view to
 * ClickThrottleHelper.performThrottledClick. getThrottleInterval also defers to the helper.
 */
package app.dialog;

import android.view.View;

import app.media.ClickThrottleHelper;
import app.media.ClickThrottleListener;

public final class ActionSheetDialogFirstClick implements ClickThrottleListener {
    /**
     * Set once in the constructor and passed unchanged to the refresh handler.
     */
    public final ActionSheetDialog target;

    public ActionSheetDialogFirstClick(ActionSheetDialog target) {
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
        // Forwards the view with the stored target to the dialog's static refresh handler.
        ActionSheetDialog.handleRefreshClick(target, view);
    }
}
