/*
 * Shows a task prompt whose content line includes a numeric amount given at construction, plus
 * confirm and cancel controls that notify an optional listener. The constructor stores the amount,
 * and initView formats it into the styled content and attaches click handlers that hold this
 * dialog. Clicks go through the static onConfirmClick and onCancelClick into the private notify
 * methods.
 */
package com.evdarex.sliao.ui.main;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.lingxinapp.live.R;
import com.evdarex.uikit.dialog.BaseDialog;

import text.StringFormatter;

import app.media.DensityUtils;
import app.media.SpannableBuilder;
import dialog.exit.ExitTaskDialogConfirmClick;
import dialog.exit.ExitTaskDialogCancelClick;

public class ExitTaskDialog extends BaseDialog {
    /**
     * Fixed for the dialog's lifetime; it is cast to int for display, so 12.9 is shown as 12.
     */
    public final double amount;
    public TextView contentView;
    public Button confirmView;
    public TextView cancelView;
    /**
     * Optional; while it is null, clicks have no effect.
     */
    public TaskDialogListener listener;

    public interface TaskDialogListener {
        void onConfirm(ExitTaskDialog dialog);

        void onCancel(ExitTaskDialog dialog);
    }

    public ExitTaskDialog(Activity activity, double amount) {
        super(activity);
        this.amount = amount;
    }

    @Override
    public int getLayoutId() {
        return R.layout.app_dialog_exit_task;
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        super.initView(savedInstanceState);
        contentView = findViewById(R.id.tv_content);
        confirmView = findViewById(R.id.btn_confirm);
        cancelView = findViewById(R.id.tv_cancel);
        // The content pairs a 16dp near-black prefix with a 20dp red second part, whose text is
        // the truncated amount formatted into a string resource.
        SpannableBuilder.with(contentView)
                .text(getContext().getString(R.string.app_dialog_exit_task_content_prefix))
                .color(0xFF090909)
                .size(DensityUtils.dpToPxWithContext(getContext(), 16.0F), false)
                .segment()
                .text(StringFormatter.format(getContext().getString(R.string.app_dialog_exit_task_content), (int) amount))
                .color(0xFFFF2424)
                .size(DensityUtils.dpToPxWithContext(getContext(), 20.0F), false)
                .apply();
        // Both handlers are built with this dialog so that they can reach its listener.
        confirmView.setOnClickListener(new ExitTaskDialogConfirmClick(this));
        cancelView.setOnClickListener(new ExitTaskDialogCancelClick(this));
    }

    public void setListener(TaskDialogListener listener) {
        this.listener = listener;
    }

    private void notifyConfirm(View view) {
        // The listener receives the dialog itself, and through it the amount field.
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
    public static void onConfirmClick(ExitTaskDialog dialog, View view) {
        dialog.notifyConfirm(view);
    }

    /**
     * Cancel counterpart of onConfirmClick, which forwards to notifyCancel.
     */
    public static void onCancelClick(ExitTaskDialog dialog, View view) {
        dialog.notifyCancel(view);
    }
}
