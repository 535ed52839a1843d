/*
 * Makes the dialog window a full-width strip at the bottom that resizes with the soft keyboard. It
 * puts replyTo into the hint when one is given and opens the keyboard on the field. Send hands the
 * trimmed text and the dialog itself to the listener, which decides whether to dismiss. The text
 * is not checked for emptiness here.
 */
package com.evdarex.sliao.ui.dynamic;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;

import com.evdarex.uikit.dialog.BaseDialog;
import com.lingxinapp.live.R;

import keyboard.KeyboardUtils;

/**
 * The comment input of a moment: a field at the bottom (its hint names who is answered) and send.
 * The text goes to the listener as typed. Layout: R.layout.app_dialog_dynamic_text (et_content,
 * btn_send).
 */
public class DynamicTextDialog extends BaseDialog {

    public interface OnSendListener {
        void onSend(DynamicTextDialog dialog, String content);
    }

    /**
     * Null or empty keeps the layout's own hint.
     */
    public final String replyTo;
    /**
     * Without a listener, send does nothing and the dialog stays open.
     */
    public OnSendListener listener;
    public EditText contentEdit;

    public DynamicTextDialog(Activity activity, String replyTo) {
        super(activity);
        this.replyTo = replyTo;
    }

    public void setOnSendListener(OnSendListener listener) {
        this.listener = listener;
    }

    @Override
    public int getLayoutId() {
        return R.layout.app_dialog_dynamic_text;
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        super.initView(savedInstanceState);
        Window window = getWindow();
        // Guarded because getWindow() may return null; the layout's default size and position then
        // stay.
        if (window != null) {
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            window.setGravity(Gravity.BOTTOM);
            // STATE_VISIBLE asks for the keyboard when the window gains focus, and ADJUST_RESIZE
            // shrinks the window so the bottom field stays above the keyboard.
            window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        }
        contentEdit = findViewById(R.id.et_content);
        if (!TextUtils.isEmpty(replyTo)) {
            contentEdit.setHint(getContext().getString(R.string.app_dynamic_reply_hint, replyTo));
        }
        findViewById(R.id.btn_send).setOnClickListener(v -> {
            if (listener != null) {
                // Trimmed, so a blank entry arrives as an empty string, and the dialog is not
                // dismissed here.
                listener.onSend(this, contentEdit.getText().toString().trim());
            }
        });
        // Called after the field is bound, so the keyboard opens on it right away.
        KeyboardUtils.showSoftInput(contentEdit);
    }
}
