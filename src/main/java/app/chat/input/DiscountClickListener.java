/*
 * A click listener for the call dialog's discount row. onClick goes through ClickThrottleHelper,
 * and onThrottleClick passes the click to CallTypeDialog.handleDiscountClick, which opens the VIP
 * screen. The helper supplies the interval.
 */
package app.chat.input;

import android.view.View;

import app.media.ClickThrottleHelper;
import app.media.ClickThrottleListener;

public final class DiscountClickListener implements ClickThrottleListener {
    public final CallTypeDialog dialog;

    public DiscountClickListener(CallTypeDialog dialog) {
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
        CallTypeDialog.handleDiscountClick(dialog, v);
    }
}
