package com.evdarex.sliao.ui.home.widget;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.TextView;

import com.evdarex.uikit.dialog.BaseDialog;
import com.lingxinapp.live.R;

import model.GreetRestriction;

/**
 * Says why the automatic greeting cannot start now (the restriction's reason, or the general text
 * when it gives none). Its button closes it. Layout: R.layout.app_dialog_auto_greet_restrict
 * (tv_content, btn_confirm).
 */
public class AutoGreetRestrictDialog extends BaseDialog {

    public final GreetRestriction restriction;

    public AutoGreetRestrictDialog(Activity activity, GreetRestriction restriction) {
        super(activity);
        this.restriction = restriction;
    }

    @Override
    public int getLayoutId() {
        return R.layout.app_dialog_auto_greet_restrict;
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        super.initView(savedInstanceState);
        TextView content = findViewById(R.id.tv_content);
        String reason = restriction == null ? null : restriction.getReason();
        if (TextUtils.isEmpty(reason)) {
            content.setText(R.string.app_dialog_auto_greet_restrict_content);
        } else {
            content.setText(reason);
        }
        findViewById(R.id.btn_confirm).setOnClickListener(v -> dismiss());
    }
}
