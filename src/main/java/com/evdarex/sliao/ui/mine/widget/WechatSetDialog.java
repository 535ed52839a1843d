/*
 * Edits the WeChat ID and its price. initView fills the two fields from info, and the confirm
 * handler checks them and passes the trimmed ID and parsed price to OnConfirmListener. The dialog
 * never dismisses itself. With no listener set, confirm validates the input and then does nothing.
 */
package com.evdarex.sliao.ui.mine.widget;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import java.util.Objects;

import com.evdarex.datacenter.http.modules.business.moliao.user.wechat.beans.InfoBean;
import com.evdarex.uikit.dialog.BaseDialog;
import com.lingxinapp.live.R;

import app.im.callbacks.TransferCallback;
import app.locator.ServiceLocator;
import app.mine.share.WechatSetClickListener;

/**
 * Sets the WeChat ID shown to others and the price (in diamonds) of seeing it; both fields start
 * from the current setting. Confirm hands the two values to the listener, which saves them and
 * closes the dialog. Layout: R.layout.app_dialog_wechat_set (et_wechat, et_price, btn_confirm).
 */
public class WechatSetDialog extends BaseDialog {

    public interface OnConfirmListener {
        void onConfirm(WechatSetDialog dialog, String wechat, long price);
    }

    /**
     * May be null, in which case both fields keep their layout defaults.
     */
    public final InfoBean info;
    public OnConfirmListener listener;
    public EditText wechatEdit;
    public EditText priceEdit;

    public WechatSetDialog(Activity activity, InfoBean info) {
        super(activity);
        this.info = info;
    }

    public void setOnConfirmListener(OnConfirmListener listener) {
        this.listener = listener;
    }

    @Override
    public int getLayoutId() {
        return R.layout.app_dialog_wechat_set;
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        super.initView(savedInstanceState);
        wechatEdit = findViewById(R.id.et_wechat);
        priceEdit = findViewById(R.id.et_price);
        // A null ID leaves the field as the layout defines it.
        if (info != null && info.getWechat() != null) {
            wechatEdit.setText(info.getWechat());
        }
        if (info != null) {
            // The "" default turns a null price into an empty field rather than the text "null"; a
            // price of 20 shows as "20".
            priceEdit.setText(Objects.toString(info.getPrice(), ""));
        }
        findViewById(R.id.btn_confirm).setOnClickListener(new WechatSetClickListener(this));
    }

    public static void onFirstClick(WechatSetDialog dialog, View v) {
        String wechat = dialog.wechatEdit.getText().toString().trim();
        String priceText = dialog.priceEdit.getText().toString().trim();
        // The ID is checked first, so when both fields are empty only the ID hint appears.
        if (TextUtils.isEmpty(wechat)) {
            ServiceLocator.getInstance(TransferCallback.class).onProgress(R.string.app_wechat_set_input_wechat);
            return;
        }
        long price;
        try {
            // parseLong rejects empty text, decimals such as "1.5", letters and values outside the
            // long range. A leading sign is accepted, so "-5" parses as -5.
            price = Long.parseLong(priceText);
        } catch (NumberFormatException e) {
            // An unparsable price shows a hint and the listener is not called.
            ServiceLocator.getInstance(TransferCallback.class).onProgress(R.string.app_wechat_set_input_price);
            return;
        }
        if (dialog.listener != null) {
            // The dialog stays open; closing it is left to the listener.
            dialog.listener.onConfirm(dialog, wechat, price);
        }
    }
}
