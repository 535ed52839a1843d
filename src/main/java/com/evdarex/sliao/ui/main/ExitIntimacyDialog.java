/*
 * Shows a confirm button and a cancel text and passes each click to an optional listener, with no
 * timer and no data loading. initView binds both views and attaches click handlers built with this
 * dialog. Those clicks reach the listener through the static onConfirmClick and onCancelClick,
 * which call the private notify methods.
 */
package com.evdarex.sliao.ui.main;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.lingxinapp.live.R;
import com.evdarex.uikit.dialog.BaseDialog;
import dialog.exit.ExitIntimacyDialogConfirmClick;
import dialog.exit.ExitIntimacyDialogCancelClick;

public class ExitIntimacyDialog extends BaseDialog {
    public TextView cancelView;
    public Button confirmView;
    /**
     * Optional; when it is null, both buttons do nothing.
     */
    public IntimacyDialogListener listener;

    public interface IntimacyDialogListener {
        void onConfirm(ExitIntimacyDialog dialog);

        void onCancel(ExitIntimacyDialog dialog);
    }

    public ExitIntimacyDialog(Activity activity) {
        super(activity);
    }

    @Override
    public int getLayoutId() {
        return R.layout.app_dialog_exit_intimacy;
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        super.initView(savedInstanceState);
        confirmView = findViewById(R.id.btn_confirm);
        cancelView = findViewById(R.id.tv_cancel);
        // The confirm view is a Button, while cancel is a plain TextView; each gets a handler
        // holding this dialog.
        confirmView.setOnClickListener(new ExitIntimacyDialogConfirmClick(this));
        cancelView.setOnClickListener(new ExitIntimacyDialogCancelClick(this));
    }

    public void setListener(IntimacyDialogListener listener) {
        this.listener = listener;
    }

    private void notifyConfirm(View view) {
        // The listener receives the dialog itself, so it can dismiss or inspect it.
        if (listener != null) {
            listener.onConfirm(this);
        }
    }

    private void notifyCancel(View view) {
        if (listener != null) {
            listener.onCancel(this);
        }
    }

    /** Entry for the throttled click listeners of dialog.exit: same as the view's own listener. */
    public static void onConfirmClick(ExitIntimacyDialog dialog, View view) {
        dialog.notifyConfirm(view);
    }

    /**
     * Cancel counterpart of onConfirmClick, which forwards to notifyCancel.
     */
    public static void onCancelClick(ExitIntimacyDialog dialog, View view) {
        dialog.notifyCancel(view);
    }
}
