package com.evdarex.sliao.ui.mine.widget;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.evdarex.uikit.dialog.BaseDialog;
import com.lingxinapp.live.R;

import app.mine.share.HeaderEditTipClickListener1;
import app.mine.share.HeaderEditTipClickListener2;
import header.HeaderTip;

/**
 * Tells the user something about the avatar (the tip's title and text) and offers to change it:
 * confirm closes the prompt and tells the listener, close only closes it. Layout:
 * R.layout.app_dialog_header_edit_tip (tv_title, tv_content, btn_confirm, iv_close).
 */
public class HeaderEditTipDialog extends BaseDialog {

    public interface OnConfirmListener {
        void onConfirm();
    }

    public final HeaderTip tip;
    public OnConfirmListener listener;

    public HeaderEditTipDialog(Activity activity, HeaderTip tip) {
        super(activity);
        this.tip = tip;
    }

    public void setOnConfirmListener(OnConfirmListener listener) {
        this.listener = listener;
    }

    @Override
    public int getLayoutId() {
        return R.layout.app_dialog_header_edit_tip;
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        super.initView(savedInstanceState);
        TextView titleView = findViewById(R.id.tv_title);
        TextView contentView = findViewById(R.id.tv_content);
        titleView.setText(tip.getTitle());
        contentView.setText(tip.getContent());
        findViewById(R.id.btn_confirm).setOnClickListener(new HeaderEditTipClickListener2(this));
        findViewById(R.id.iv_close).setOnClickListener(new HeaderEditTipClickListener1(this));
    }

    /** Confirm: change the avatar. */
    public static void onFirstClick(HeaderEditTipDialog dialog, View v) {
        dialog.dismiss();
        if (dialog.listener != null) {
            dialog.listener.onConfirm();
        }
    }

    /** Close. */
    public static void onSecondClick(HeaderEditTipDialog dialog, View v) {
        dialog.dismiss();
    }
}
