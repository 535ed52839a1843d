/*
 * Shows a non-cancelable confirm dialog about a limited-time recharge offer. Its text is filled
 * with the offer price and the original price, each formatted with two decimals. Both buttons only
 * forward to the ActionListener, which decides what happens next.
 */
package com.evdarex.sliao.ui.mine.widget;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.lingxinapp.live.R;
import com.evdarex.uikit.dialog.BaseDialog;

import format.DecimalFormatter;
import text.StringFormatter;

import app.model.GoodsItem;
import app.mine.share.ConfirmCancelOfferConfirmClickListener;
import app.mine.share.ConfirmCancelOfferCancelClickListener;

public class ConfirmCancelLimitedTimeOfferRechargeDialog extends BaseDialog {
    public interface ActionListener {
        void onCancel(ConfirmCancelLimitedTimeOfferRechargeDialog dialog);
        void onConfirm(ConfirmCancelLimitedTimeOfferRechargeDialog dialog);
    }

    /**
     * The offer is fixed at construction and read once in initView to build the text.
     */
    public final GoodsItem offer;

    public TextView contentView;
    public Button confirmButton;
    public Button cancelButton;

    public ActionListener actionListener;

    public ConfirmCancelLimitedTimeOfferRechargeDialog(Activity activity, GoodsItem offer) {
        super(activity);
        this.offer = offer;
    }

    @Override
    public int getLayoutId() {
        return R.layout.app_dialog_confirm_cancel_limited_time_offer_recharge;
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        super.initView(savedInstanceState);
        contentView = findViewById(R.id.tv_content);
        confirmButton = findViewById(R.id.btn_confirm);
        cancelButton = findViewById(R.id.btn_cancel);
        // When the original price is null, the current price fills both placeholders. For example,
        // a price of 6 with no original price gives the same formatted value twice.
        contentView.setText(StringFormatter.format(getContext().getString(R.string.app_dialog_confirm_cancel_limited_time_offer_recharge_content),
                DecimalFormatter.format(offer.getPrice(), 2),
                DecimalFormatter.format(offer.getOriginalPrice() == null ? offer.getPrice() : offer.getOriginalPrice().doubleValue(), 2)));
        confirmButton.setOnClickListener(new ConfirmCancelOfferConfirmClickListener(this));
        cancelButton.setOnClickListener(new ConfirmCancelOfferCancelClickListener(this));
        // Back presses cannot close the dialog, so it relies on the listener's handling of these
        // two buttons.
        setCancelable(false);
    }

    public void setActionListener(ActionListener actionListener) {
        this.actionListener = actionListener;
    }

    private void onConfirm(View view) {
        // With no listener set, a tap does nothing and the dialog stays open.
        if (actionListener != null) {
            actionListener.onConfirm(this);
        }
    }

    private void onCancel(View view) {
        if (actionListener != null) {
            actionListener.onCancel(this);
        }
    }

    // Static entry points of the throttled click classes (one per button).

    public static void handleCancelClick(ConfirmCancelLimitedTimeOfferRechargeDialog dialog, View view) {
        dialog.onCancel(view);
    }

    public static void handleConfirmClick(ConfirmCancelLimitedTimeOfferRechargeDialog dialog, View view) {
        dialog.onConfirm(view);
    }
}
