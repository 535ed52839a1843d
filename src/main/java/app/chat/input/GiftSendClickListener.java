/*
 * A click listener for the gift dialog's confirm row. onClick goes through ClickThrottleHelper,
 * and onThrottleClick passes the click to GiftDetailDialog.handleConfirmClick, which picks the
 * send path. The helper supplies the throttle interval.
 */
package app.chat.input;

import android.view.View;

import app.media.ClickThrottleHelper;
import app.media.ClickThrottleListener;

public final class GiftSendClickListener implements ClickThrottleListener {
    public final GiftDetailDialog dialog;

    public GiftSendClickListener(GiftDetailDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public int getThrottleInterval() {
        return ClickThrottleHelper.getThrottleInterval(this);
    }

    @Override
    public void onClick(View v) {
        ClickThrottleHelper.performThrottledClick(this, v);
    }

    @Override
    public final void onThrottleClick(View v) {
        GiftDetailDialog.handleConfirmClick(dialog, v);
    }
}
