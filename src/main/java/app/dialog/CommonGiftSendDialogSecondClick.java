/*
 * Listener for one CommonGiftSendDialog. It matches the first-click class except that
 * onThrottleClick reaches handleSecondClick, and it uses ClickThrottleHelper for clicks and the
 * interval.
 */
package app.dialog;

import android.view.View;

import app.media.ClickThrottleHelper;
import app.media.ClickThrottleListener;

import com.evdarex.sliao.ui.widget.CommonGiftSendDialog;

public final class CommonGiftSendDialogSecondClick implements ClickThrottleListener {
    /**
     * Fixed at construction, so every call goes to one dialog.
     */
    public final CommonGiftSendDialog dialog;

    public CommonGiftSendDialogSecondClick(CommonGiftSendDialog dialog) {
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
        // Hands the stored dialog and the clicked view to the static second-click handler.
        CommonGiftSendDialog.handleSecondClick(dialog, view);
    }
}
