/*
 * Collects the prompt's texts, the cancelable flag and a listener through chained setters, and
 * turns them into an AlertDialog on the first show. The buttons are added with no click handler at
 * build time. bindButtons then puts its own handlers on them each time the dialog is shown, so a
 * click goes to the Listener, or dismisses when no listener is set. The listener is read at click
 * time, so setListener still works after showing.
 */
package com.evdarex.uikit.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

/**
 * A system-styled prompt built step by step: title, message, a positive and an optional negative
 * button. The buttons tell the listener; closing is left to it.
 */
public class CommonDialog {

    public interface Listener {
        void onNegativeClick(CommonDialog dialog);

        void onPositiveClick(CommonDialog dialog);
    }

    public final Context context;
    public CharSequence title;
    public CharSequence message;
    public CharSequence positiveText;
    public CharSequence negativeText;
    public boolean cancelable = true;
    public Listener listener;
    /**
     * This stays null until the first show, so isShowing returns false before then and dismiss
     * does nothing.
     */
    public AlertDialog dialog;

    public CommonDialog(Context context) {
        this.context = context;
    }

    public CommonDialog setTitle(CharSequence title) {
        this.title = title;
        return this;
    }

    public CommonDialog setMessage(CharSequence message) {
        this.message = message;
        return this;
    }

    public CommonDialog setPositiveText(CharSequence positiveText) {
        this.positiveText = positiveText;
        return this;
    }

    public CommonDialog setNegativeText(CharSequence negativeText) {
        this.negativeText = negativeText;
        return this;
    }

    public CommonDialog setCancelable(boolean cancelable) {
        this.cancelable = cancelable;
        return this;
    }

    public CommonDialog setListener(Listener listener) {
        this.listener = listener;
        return this;
    }

    /**
     * Builds the dialog on the first call and shows it.
     */
    public void show() {
        // Later calls reuse the dialog built here, so title, message, button texts and cancelable
        // set after the first show have no effect.
        if (dialog == null) {
            AlertDialog.Builder builder = new AlertDialog.Builder(context)
                    .setTitle(title)
                    .setMessage(message)
                    .setCancelable(cancelable);
            // With no positiveText no button is added, and bindButtons then gets null for it and
            // skips it. The same holds for the negative button.
            if (positiveText != null) {
                builder.setPositiveButton(positiveText, null);
            }
            if (negativeText != null) {
                builder.setNegativeButton(negativeText, null);
            }
            dialog = builder.create();
            // Listeners are set after creation so a click does not close the dialog by itself.
            dialog.setOnShowListener(this::bindButtons);
        }
        dialog.show();
    }

    /**
     * This runs on every show, because the show listener stays set, and it puts the same handlers
     * on the buttons again each time.
     */
    private void bindButtons(DialogInterface shown) {
        if (dialog.getButton(DialogInterface.BUTTON_POSITIVE) != null) {
            dialog.getButton(DialogInterface.BUTTON_POSITIVE).setOnClickListener(v -> {
                if (listener != null) {
                    listener.onPositiveClick(this);
                } else {
                    dismiss();
                }
            });
        }
        if (dialog.getButton(DialogInterface.BUTTON_NEGATIVE) != null) {
            dialog.getButton(DialogInterface.BUTTON_NEGATIVE).setOnClickListener(v -> {
                if (listener != null) {
                    listener.onNegativeClick(this);
                } else {
                    dismiss();
                }
            });
        }
    }

    public boolean isShowing() {
        return dialog != null && dialog.isShowing();
    }

    public void dismiss() {
        if (dialog != null) {
            dialog.dismiss();
        }
    }
}
