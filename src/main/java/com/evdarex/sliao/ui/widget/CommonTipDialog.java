package com.evdarex.sliao.ui.widget;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.evdarex.uikit.dialog.BaseDialog;
import com.lingxinapp.live.R;

import app.dialog.CommonTipClickListener;

/**
 * A notice with one button: a title, a message and "OK", which tells the confirm listener (or
 * closes the notice when there is none). Layout: R.layout.app_dialog_common_tip (tv_title,
 * tv_content, btn_confirm).
 */
public class CommonTipDialog extends BaseDialog {

    public interface OnConfirmListener {
        void onConfirm(CommonTipDialog dialog);
    }

    public CharSequence title;
    public CharSequence message;
    public OnConfirmListener confirmListener;

    public CommonTipDialog(Activity activity) {
        super(activity);
    }

    @Override
    public int getLayoutId() {
        return R.layout.app_dialog_common_tip;
    }

    @Override
    public void setTitle(CharSequence title) {
        this.title = title;
        showTexts();
    }

    public void setMessage(CharSequence message) {
        this.message = message;
        showTexts();
    }

    public void setOnConfirmListener(OnConfirmListener listener) {
        this.confirmListener = listener;
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        super.initView(savedInstanceState);
        findViewById(R.id.btn_confirm).setOnClickListener(new CommonTipClickListener(this));
        showTexts();
    }

    private void showTexts() {
        TextView titleView = findViewById(R.id.tv_title);
        TextView contentView = findViewById(R.id.tv_content);
        if (titleView != null && title != null) {
            titleView.setText(title);
        }
        if (contentView != null && message != null) {
            contentView.setText(message);
        }
    }

    public static void onTipClick(CommonTipDialog dialog, View view) {
        if (dialog.confirmListener != null) {
            dialog.confirmListener.onConfirm(dialog);
        } else {
            dialog.dismiss();
        }
    }
}
