package com.evdarex.sliao.ui.widget;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.evdarex.uikit.dialog.BaseDialog;
import com.lingxinapp.live.R;

import app.dialog.VipIntroDialogFirstClick;
import app.dialog.VipIntroDialogSecondClick;
import app.navigation.ActivityNavigator;

/**
 * Says that something is for VIP members (the message given) and offers the VIP page: the first
 * button opens it, the second closes the prompt. Layout: R.layout.app_dialog_vip_intro (tv_content,
 * btn_open_vip, iv_close).
 */
public class VipIntroDialog extends BaseDialog {

    public final CharSequence message;

    public VipIntroDialog(Activity activity, CharSequence message) {
        super(activity);
        this.message = message;
    }

    @Override
    public int getLayoutId() {
        return R.layout.app_dialog_vip_intro;
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        super.initView(savedInstanceState);
        if (message != null) {
            ((TextView) findViewById(R.id.tv_content)).setText(message);
        }
        findViewById(R.id.btn_open_vip).setOnClickListener(new VipIntroDialogFirstClick(this));
        findViewById(R.id.iv_close).setOnClickListener(new VipIntroDialogSecondClick(this));
    }

    /** Opens the VIP page. */
    public static void handleFirstClick(VipIntroDialog dialog, View view) {
        dialog.dismiss();
        ActivityNavigator.getInstance().openMyVip(dialog.activity);
    }

    public static void handleSecondClick(VipIntroDialog dialog, View view) {
        dialog.dismiss();
    }
}
