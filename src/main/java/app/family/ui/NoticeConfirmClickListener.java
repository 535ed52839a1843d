/*
 * Throttled click listener for the confirm button of FamilyNoticeDialog: onClick and
 * getThrottleInterval delegate to ClickThrottleHelper, and onThrottleClick forwards the dialog and
 * clicked view to FamilyNoticeDialog.onConfirmClick.
 */
package app.family.ui;

import android.view.View;

import app.media.ClickThrottleHelper;
import app.media.ClickThrottleListener;

public final class NoticeConfirmClickListener implements ClickThrottleListener {

    public final FamilyNoticeDialog dialog;

    public NoticeConfirmClickListener(FamilyNoticeDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) { ClickThrottleHelper.performThrottledClick(this, view); }
    @Override
    public int getThrottleInterval() { return ClickThrottleHelper.getThrottleInterval(this); }
    @Override
    public final void onThrottleClick(final View view) { FamilyNoticeDialog.onConfirmClick(dialog, view); }

}
