/*
 * Turns a click into a call to the static RechargeDialog.handleAgreementClick, passing the dialog
 * given at construction and the clicked view; RechargeDialog also has close and confirm listeners
 * in this package.
 */
package app.mine.share;

import android.view.View;

import app.media.ClickThrottleHelper;
import app.media.ClickThrottleListener;

import com.evdarex.sliao.ui.mine.widget.RechargeDialog;

public final class RechargeAgreementClickListener implements ClickThrottleListener {
    public final RechargeDialog dialog;

    public RechargeAgreementClickListener(RechargeDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public int getThrottleInterval() {
        return ClickThrottleHelper.getThrottleInterval(this);
    }

    @Override
    public void onClick(View view) {
        // Nothing is done here directly; ClickThrottleHelper gets the view and this listener, and
        // handleAgreementClick is reached only through onThrottleClick.
        ClickThrottleHelper.performThrottledClick(this, view);
    }

    @Override
    public final void onThrottleClick(View view) {
        RechargeDialog.handleAgreementClick(dialog, view);
    }
}
