/*
 * Turns a click into a call to the static LimitedTimeOfferRechargeDialog.handleCloseClick, passing
 * the dialog given at construction and the clicked view; the same dialog type also has confirm and
 * item listeners in this package.
 */
package app.mine.share;

import android.view.View;

import app.media.ClickThrottleHelper;
import app.media.ClickThrottleListener;

import com.evdarex.sliao.ui.mine.widget.LimitedTimeOfferRechargeDialog;

public final class LimitedTimeOfferCloseClickListener implements ClickThrottleListener {
    public final LimitedTimeOfferRechargeDialog dialog;

    public LimitedTimeOfferCloseClickListener(LimitedTimeOfferRechargeDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public int getThrottleInterval() {
        return ClickThrottleHelper.getThrottleInterval(this);
    }

    @Override
    public void onClick(View view) {
        // Nothing is done here directly; ClickThrottleHelper gets the view and this listener, and
        // handleCloseClick is reached only through onThrottleClick.
        ClickThrottleHelper.performThrottledClick(this, view);
    }

    @Override
    public final void onThrottleClick(View view) {
        LimitedTimeOfferRechargeDialog.handleCloseClick(dialog, view);
    }
}
