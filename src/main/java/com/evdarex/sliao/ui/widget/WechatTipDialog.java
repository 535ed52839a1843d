package com.evdarex.sliao.ui.widget;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.evdarex.uikit.dialog.BaseDialog;
import com.lingxinapp.live.R;

import app.dialog.WechatTipDialogClick;

/**
 * A notice about the WeChat exchange in a chat (the text given, e.g. that the other user's WeChat
 * ID was bought, or how to add it); its button closes it. Layout: R.layout.app_dialog_wechat_tip
 * (tv_content, btn_confirm).
 */
public class WechatTipDialog extends BaseDialog {

    public final CharSequence message;

    public WechatTipDialog(Activity activity, CharSequence message) {
        super(activity);
        this.message = message;
    }

    @Override
    public int getLayoutId() {
        return R.layout.app_dialog_wechat_tip;
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        super.initView(savedInstanceState);
        ((TextView) findViewById(R.id.tv_content)).setText(message);
        findViewById(R.id.btn_confirm).setOnClickListener(new WechatTipDialogClick(this));
    }

    public static void handleClick(WechatTipDialog dialog, View view) {
        dialog.dismiss();
    }
}
