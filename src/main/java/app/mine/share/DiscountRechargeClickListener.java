/*
 * Turns a click into a call to the static DiscountRechargeDialog.handleClick, passing the dialog
 * given at construction and the clicked view; item clicks in the same dialog go through
 * DiscountRechargeItemClickListener instead.
 */
package app.mine.share;

import android.view.View;

import app.media.ClickThrottleHelper;
import app.media.ClickThrottleListener;

import com.evdarex.sliao.ui.mine.widget.DiscountRechargeDialog;

public final class DiscountRechargeClickListener implements ClickThrottleListener {
    public final DiscountRechargeDialog dialog;

    public DiscountRechargeClickListener(DiscountRechargeDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public int getThrottleInterval() {
        return ClickThrottleHelper.getThrottleInterval(this);
    }

    @Override
    public void onClick(View view) {
        // Nothing is done here directly; ClickThrottleHelper gets the view and this listener, and
        // handleClick is reached only through onThrottleClick.
        ClickThrottleHelper.performThrottledClick(this, view);
    }

    @Override
    public final void onThrottleClick(View view) {
        DiscountRechargeDialog.handleClick(dialog, view);
    }
}
