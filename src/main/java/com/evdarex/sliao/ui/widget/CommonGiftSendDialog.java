package com.evdarex.sliao.ui.widget;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.evdarex.uikit.dialog.BaseDialog;
import com.lingxinapp.live.R;

import app.dialog.CommonGiftSendDialogFirstClick;
import app.dialog.CommonGiftSendDialogSecondClick;
import app.dialog.CommonGiftSendDialogThirdClick;
import app.storage.KeyValueStore;
import text.StringFormatter;

/**
 * Asks before a paid gift is sent: the gift and its price in diamonds, send and cancel, and a
 * "do not ask again" check that, once set, lets the sender skip the question (see needsConfirm).
 * Layout: R.layout.app_dialog_common_gift_send (tv_content, btn_send, btn_cancel, iv_no_ask).
 */
public class CommonGiftSendDialog extends BaseDialog {

    public static final String KEY_NO_ASK = "gift_send_no_ask";

    public interface SendListener {
        void onSend(CommonGiftSendDialog dialog);
    }

    public final String giftName;
    public final long price;
    public SendListener listener;
    public boolean noAsk;

    public CommonGiftSendDialog(Activity activity, String giftName, long price) {
        super(activity);
        this.giftName = giftName;
        this.price = price;
    }

    /**
     * Whether the question is still to be asked.
     */
    public static boolean needsConfirm() {
        return !KeyValueStore.getInstance().getBoolean(KEY_NO_ASK, false);
    }

    public void setListener(SendListener listener) {
        this.listener = listener;
    }

    @Override
    public int getLayoutId() {
        return R.layout.app_dialog_common_gift_send;
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        super.initView(savedInstanceState);
        ((TextView) findViewById(R.id.tv_content)).setText(
                StringFormatter.format(getContext().getString(R.string.app_dialog_gift_send_content), giftName, price));
        findViewById(R.id.btn_send).setOnClickListener(new CommonGiftSendDialogFirstClick(this));
        findViewById(R.id.btn_cancel).setOnClickListener(new CommonGiftSendDialogSecondClick(this));
        findViewById(R.id.iv_no_ask).setOnClickListener(new CommonGiftSendDialogThirdClick(this));
    }

    /** Send. */
    public static void handleFirstClick(CommonGiftSendDialog dialog, View view) {
        if (dialog.noAsk) {
            KeyValueStore.getInstance().putBoolean(KEY_NO_ASK, true);
        }
        dialog.dismiss();
        if (dialog.listener != null) {
            dialog.listener.onSend(dialog);
        }
    }

    /** Cancel. */
    public static void handleSecondClick(CommonGiftSendDialog dialog, View view) {
        dialog.dismiss();
    }

    /** Do not ask again (takes effect when the gift is sent). */
    public static void handleThirdClick(CommonGiftSendDialog dialog, View view) {
        dialog.noAsk = !dialog.noAsk;
        view.setSelected(dialog.noAsk);
    }
}
