/*
 * Holds the prompt's texts and button state in fields and copies them into the views through
 * updateViews, which every setter calls. Values set before the views exist are applied later by
 * initView, and values set afterwards are applied at once. Clicks go to the static onConfirmClick
 * and onCancelClick, which hand the dialog to the listener when one is set and otherwise dismiss
 * it.
 */
package com.evdarex.sliao.ui.widget;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.evdarex.uikit.dialog.BaseDialog;
import com.lingxinapp.live.R;

import app.dialog.CommonWhiteCancelClickListener;
import app.dialog.CommonWhiteConfirmClickListener;

/**
 * The app's white prompt: a title, a message and a confirm and a cancel button. Texts may be set
 * before or after show(); unset ones keep the layout's text. The buttons only tell the listener;
 * the listener decides whether the dialog closes. Without a listener either button closes it.
 */
public class CommonWhiteDialog extends BaseDialog {

    /**
     * Both callbacks receive the dialog itself, so the listener decides whether and when to
     * dismiss it; nothing here closes it for them.
     */
    public interface DialogListener {
        void onConfirm(CommonWhiteDialog dialog);

        void onCancel(CommonWhiteDialog dialog);
    }

    /**
     * The same callbacks under the name some screens use.
     */
    public interface CommonWhiteDialogListener extends DialogListener {
    }

    /**
     * Null until initView runs; updateViews checks titleView alone because initView assigns all
     * four together.
     */
    public TextView titleView;
    public TextView contentView;
    public TextView cancelButton;
    public TextView confirmButton;

    /**
     * Null means the setter was never called, so the layout's own text stays; the fields keep
     * their values whether they are set before or after the views exist.
     */
    public CharSequence title;
    public CharSequence content;
    public CharSequence confirmText;
    public CharSequence cancelText;
    public boolean cancelHidden;
    public DialogListener listener;

    public CommonWhiteDialog(Activity activity) {
        super(activity);
    }

    @Override
    public int getLayoutId() {
        return R.layout.app_dialog_common_white;
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        super.initView(savedInstanceState);
        titleView = findViewById(R.id.tv_title);
        contentView = findViewById(R.id.tv_content);
        cancelButton = findViewById(R.id.btn_cancel);
        confirmButton = findViewById(R.id.btn_confirm);
        confirmButton.setOnClickListener(new CommonWhiteConfirmClickListener(this));
        cancelButton.setOnClickListener(new CommonWhiteCancelClickListener(this));
        // Applies any texts set before the views existed, since the setters could only store them
        // then.
        updateViews();
    }

    /**
     * Writes the stored texts and the button state into the views, once they exist.
     */
    public void updateViews() {
        // Before initView the setters only store their values, and initView calls back here to
        // apply them.
        if (titleView == null) {
            return;
        }
        if (title != null) {
            titleView.setText(title);
        }
        // A null title keeps the layout's title visible, an empty one such as "" hides the row
        // with GONE, and any other text shows it.
        titleView.setVisibility(title == null || title.length() > 0 ? View.VISIBLE : View.GONE);
        if (content != null) {
            contentView.setText(content);
        }
        if (confirmText != null) {
            confirmButton.setText(confirmText);
        }
        if (cancelText != null) {
            cancelButton.setText(cancelText);
        }
        // Written on every call, so once cancelHidden is true no later setter here brings the
        // cancel button back.
        cancelButton.setVisibility(cancelHidden ? View.GONE : View.VISIBLE);
    }

    /**
     * Like setDefaults and build below, this only reapplies the stored state.
     */
    public void applyStyle() {
        updateViews();
    }

    public void setDefaults() {
        updateViews();
    }

    public void build() {
        updateViews();
    }

    @Override
    public void setTitle(CharSequence title) {
        this.title = title;
        updateViews();
    }

    public void setTitleText(CharSequence title) {
        setTitle(title);
    }

    public void setContent(CharSequence content) {
        this.content = content;
        updateViews();
    }

    public void setContentText(CharSequence content) {
        setContent(content);
    }

    public void setMessage(CharSequence content) {
        setContent(content);
    }

    public void setConfirmText(CharSequence confirmText) {
        this.confirmText = confirmText;
        updateViews();
    }

    public void setButtonText(CharSequence confirmText) {
        setConfirmText(confirmText);
    }

    public void setCancelText(CharSequence cancelText) {
        this.cancelText = cancelText;
        updateViews();
    }

    /**
     * Leaves only the confirm button.
     */
    public void hideCancel() {
        cancelHidden = true;
        updateViews();
    }

    public void hideCancelButton() {
        hideCancel();
    }

    public void setSingleButton() {
        hideCancel();
    }

    public void setListener(DialogListener listener) {
        this.listener = listener;
    }

    public void setDialogListener(DialogListener listener) {
        setListener(listener);
    }

    /**
     * With a listener set, the dialog stays open until the listener dismisses it; the view
     * argument is not read.
     */
    public static void onConfirmClick(CommonWhiteDialog dialog, View view) {
        if (dialog.listener != null) {
            dialog.listener.onConfirm(dialog);
        } else {
            dialog.dismiss();
        }
    }

    public static void onCancelClick(CommonWhiteDialog dialog, View view) {
        if (dialog.listener != null) {
            dialog.listener.onCancel(dialog);
        } else {
            dialog.dismiss();
        }
    }
}
