package com.evdarex.sliao.ui.home.widget;

import android.app.Activity;
import android.os.Bundle;

import com.evdarex.uikit.dialog.BaseDialog;
import com.lingxinapp.live.R;

/**
 * Explains the automatic greeting once, before it is first switched on: it greets new users with
 * the user's own greeting words while it runs. Its button closes it. Layout:
 * R.layout.app_dialog_auto_greet_intro (btn_confirm).
 */
public class AutoGreetIntroDialog extends BaseDialog {

    public AutoGreetIntroDialog(Activity activity) {
        super(activity);
    }

    @Override
    public int getLayoutId() {
        return R.layout.app_dialog_auto_greet_intro;
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        super.initView(savedInstanceState);
        findViewById(R.id.btn_confirm).setOnClickListener(v -> dismiss());
    }
}
