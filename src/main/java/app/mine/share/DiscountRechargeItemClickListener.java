/*
 * Forwards clicks on child views inside a BaseQuickAdapter item to the static
 * DiscountRechargeDialog.handleItemClick, passing the dialog given at construction plus the
 * adapter, clicked view and adapter position unchanged.
 */
package app.mine.share;

import android.view.View;

import app.media.ItemThrottleHelper;
import app.media.ThrottledItemListener;

import com.evdarex.sliao.ui.mine.widget.DiscountRechargeDialog;

import com.chad.library.adapter.base.BaseQuickAdapter;

public final class DiscountRechargeItemClickListener implements ThrottledItemListener {
    public final DiscountRechargeDialog dialog;

    public DiscountRechargeItemClickListener(DiscountRechargeDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
        // The adapter callback does no work itself; ItemThrottleHelper gets this listener and all
        // three arguments, and the dialog is reached only from onThrottledItemClick.
        ItemThrottleHelper.performItemClick(this, adapter, view, position);
    }

    @Override
    public final void onThrottledItemClick(BaseQuickAdapter adapter, View view, int position) {
        DiscountRechargeDialog.handleItemClick(dialog, adapter, view, position);
    }

    @Override
    public int getThrottleInterval() {
        // The interval comes from ItemThrottleHelper, not from ClickThrottleHelper as in the
        // single-view listeners.
        return ItemThrottleHelper.getThrottleInterval(this);
    }
}
