package com.evdarex.sliao.ui.widget;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.evdarex.uikit.dialog.BaseDialog;
import com.lingxinapp.live.R;

import app.dialog.CommonTieCancelClickListener;
import app.dialog.CommonTieConfirmClickListener;
import app.dialog.CommonTieDialogClickListener;

/**
 * Asks to bind something (an invitation or a phone) before going on: a message, confirm and
 * cancel buttons and a close icon. The buttons tell the listener; close only closes. Layout:
 * R.layout.app_dialog_common_tie (tv_content, btn_confirm, btn_cancel, iv_close).
 */
public class CommonTieDialog extends BaseDialog {

    public interface TieListener {
        void onConfirm(CommonTieDialog dialog);

        void onCancel(CommonTieDialog dialog);
    }

    public final CharSequence message;
    public TieListener listener;

    public CommonTieDialog(Activity activity, CharSequence message) {
        super(activity);
        this.message = message;
    }

    public void setListener(TieListener listener) {
        this.listener = listener;
    }

    @Override
    public int getLayoutId() {
        return R.layout.app_dialog_common_tie;
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        super.initView(savedInstanceState);
        ((TextView) findViewById(R.id.tv_content)).setText(message);
        findViewById(R.id.btn_confirm).setOnClickListener(new CommonTieConfirmClickListener(this));
        findViewById(R.id.btn_cancel).setOnClickListener(new CommonTieCancelClickListener(this));
        findViewById(R.id.iv_close).setOnClickListener(new CommonTieDialogClickListener(this));
    }

    public static void onConfirmClick(CommonTieDialog dialog, View view) {
        if (dialog.listener != null) {
            dialog.listener.onConfirm(dialog);
        } else {
            dialog.dismiss();
        }
    }

    public static void onCancelClick(CommonTieDialog dialog, View view) {
        if (dialog.listener != null) {
            dialog.listener.onCancel(dialog);
        } else {
            dialog.dismiss();
        }
    }

    /** Close. */
    public static void handleClick(CommonTieDialog dialog, View v) {
        dialog.dismiss();
    }
}
