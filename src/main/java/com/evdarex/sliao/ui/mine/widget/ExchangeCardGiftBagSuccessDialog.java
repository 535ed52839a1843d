/*
 * A result prompt after a gift bag exchange. The constructor keeps the title and gift name,
 * initView puts them into tv_title and tv_gift_name, and the confirm button's listener only
 * dismisses. Nothing is reported back to the caller.
 */
package com.evdarex.sliao.ui.mine.widget;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.evdarex.uikit.dialog.BaseDialog;
import com.lingxinapp.live.R;

import app.mine.share.ExchangeCardGiftBagSuccessClickListener;

/**
 * Shows which gift bag a card code gave (its kind as the title, and its name). Layout:
 * R.layout.app_dialog_exchange_card_gift_bag_success (tv_title, tv_gift_name, btn_confirm).
 */
public class ExchangeCardGiftBagSuccessDialog extends BaseDialog {

    public final String title;
    public final String giftName;

    /**
     * Both texts are fixed at construction; showing different text needs a new dialog.
     */
    public ExchangeCardGiftBagSuccessDialog(Activity activity, String title, String giftName) {
        super(activity);
        this.title = title;
        this.giftName = giftName;
    }

    @Override
    public int getLayoutId() {
        return R.layout.app_dialog_exchange_card_gift_bag_success;
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        super.initView(savedInstanceState);
        ((TextView) findViewById(R.id.tv_title)).setText(title);
        ((TextView) findViewById(R.id.tv_gift_name)).setText(giftName);
        findViewById(R.id.btn_confirm).setOnClickListener(new ExchangeCardGiftBagSuccessClickListener(this));
    }

    public static void onFirstClick(ExchangeCardGiftBagSuccessDialog dialog, View v) {
        // Confirm only closes; there is no callback, so the caller cannot tell this tap apart from
        // any other way the dialog closes.
        dialog.dismiss();
    }
}
