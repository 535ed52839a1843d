/*
 * Listener bound to one CommonGiftSendDialog. onClick passes itself and the view to
 * ClickThrottleHelper.performThrottledClick, and getThrottleInterval asks the same helper.
 */
package app.dialog;

import android.view.View;

import app.media.ClickThrottleHelper;
import app.media.ClickThrottleListener;

import com.evdarex.sliao.ui.widget.CommonGiftSendDialog;

public final class CommonGiftSendDialogFirstClick implements ClickThrottleListener {
    /**
     * Final reference; the first-click handler always gets this dialog.
     */
    public final CommonGiftSendDialog dialog;

    public CommonGiftSendDialogFirstClick(CommonGiftSendDialog dialog) {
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
        // Routes to the dialog's static first-click handler with the held dialog and view.
        CommonGiftSendDialog.handleFirstClick(dialog, view);
    }
}
