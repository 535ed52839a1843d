/*
 * Forwards whole-item clicks from a BaseQuickAdapter to the static
 * LimitedTimeOfferRechargeDialog.handleItemClick, passing the dialog given at construction
 * together with the adapter, view and position unchanged; unlike DiscountRechargeItemClickListener
 * it handles item clicks rather than child-view clicks.
 */
package app.mine.share;

import android.view.View;

import app.media.ItemClickThrottleListener;
import app.media.ViewHolderThrottleHelper;

import com.evdarex.sliao.ui.mine.widget.LimitedTimeOfferRechargeDialog;

import com.chad.library.adapter.base.BaseQuickAdapter;

public final class LimitedTimeOfferItemClickListener implements ItemClickThrottleListener {
    public final LimitedTimeOfferRechargeDialog dialog;

    public LimitedTimeOfferItemClickListener(LimitedTimeOfferRechargeDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void onThrottledItemClick(BaseQuickAdapter adapter, View view, int position) {
        LimitedTimeOfferRechargeDialog.handleItemClick(dialog, adapter, view, position);
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        // The adapter callback does no work itself; ViewHolderThrottleHelper gets this listener
        // and the arguments, and the dialog is reached only via onThrottledItemClick.
        ViewHolderThrottleHelper.performItemClick(this, adapter, view, position);
    }

    @Override
    public int getThrottleInterval() {
        // Taken from ViewHolderThrottleHelper, the same helper that onItemClick uses.
        return ViewHolderThrottleHelper.getThrottleInterval(this);
    }
}
