/*
 * Turns a click into a call to the static
 * ConfirmCancelLimitedTimeOfferRechargeDialog.handleConfirmClick, passing the dialog given at
 * construction and the clicked view; it is the confirm counterpart of
 * ConfirmCancelOfferCancelClickListener on the same dialog type.
 */
package app.mine.share;

import android.view.View;

import app.media.ClickThrottleHelper;
import app.media.ClickThrottleListener;

import com.evdarex.sliao.ui.mine.widget.ConfirmCancelLimitedTimeOfferRechargeDialog;

public final class ConfirmCancelOfferConfirmClickListener implements ClickThrottleListener {
    public final ConfirmCancelLimitedTimeOfferRechargeDialog dialog;

    public ConfirmCancelOfferConfirmClickListener(ConfirmCancelLimitedTimeOfferRechargeDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public int getThrottleInterval() {
        return ClickThrottleHelper.getThrottleInterval(this);
    }

    @Override
    public void onClick(View view) {
        // Nothing is done here directly; ClickThrottleHelper gets the view and this listener, and
        // handleConfirmClick is reached only through onThrottleClick.
        ClickThrottleHelper.performThrottledClick(this, view);
    }

    @Override
    public final void onThrottleClick(View view) {
        ConfirmCancelLimitedTimeOfferRechargeDialog.handleConfirmClick(dialog, view);
    }
}
