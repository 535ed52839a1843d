/*
 * Listener bound to one VipIntroDialog. onClick passes itself and the view to
 * ClickThrottleHelper.performThrottledClick, and onThrottleClick ends in the static
 * handleFirstClick.
 */
package app.dialog;

import android.view.View;

import app.media.ClickThrottleHelper;
import app.media.ClickThrottleListener;

import com.evdarex.sliao.ui.widget.VipIntroDialog;

public final class VipIntroDialogFirstClick implements ClickThrottleListener {
    /**
     * Never reassigned; every first-click call gets this dialog.
     */
    public final VipIntroDialog dialog;

    public VipIntroDialogFirstClick(VipIntroDialog dialog) {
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
        // Delegates to the dialog's static first-click handler with the held dialog and view.
        VipIntroDialog.handleFirstClick(dialog, view);
    }
}
