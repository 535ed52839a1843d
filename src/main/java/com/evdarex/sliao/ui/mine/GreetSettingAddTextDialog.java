/*
 * Reads and trims the field, rejects an empty text, and sends the rest to GreetApi.addText. The
 * confirm button stays disabled for the whole request. On success the dialog closes and the
 * listener receives the text as the server saved it. Failures go to TransferCallback and leave the
 * dialog open so the user can try again.
 */
package com.evdarex.sliao.ui.mine;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import androidx.lifecycle.LifecycleOwner;

import com.evdarex.datacenter.http.modules.business.moliao.user.greet.beans.TextsBean;
import com.evdarex.uikit.dialog.BaseDialog;
import com.lingxinapp.live.R;
import com.uber.autodispose.AutoDispose;
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider;

import app.api.greet.GreetApi;
import app.im.callbacks.TransferCallback;
import app.locator.ServiceLocator;
import app.mine.click.GreetAddTextClickListener;
import io.reactivex.android.schedulers.AndroidSchedulers;

/**
 * Writes a new greeting text: a field and a save button. A saved text closes the dialog and goes to
 * the listener. Layout: R.layout.app_dialog_greet_setting_add_text (et_text, btn_confirm, iv_close).
 */
public class GreetSettingAddTextDialog extends BaseDialog {

    public interface OnTextAddedListener {
        void onTextAdded(GreetSettingAddTextDialog dialog, TextsBean.TextBean text);
    }

    /**
     * Optional; a null listener means a saved text only closes the dialog.
     */
    public OnTextAddedListener listener;
    public EditText textEdit;

    public GreetSettingAddTextDialog(Activity activity) {
        super(activity);
    }

    public void setListener(OnTextAddedListener listener) {
        this.listener = listener;
    }

    @Override
    public int getLayoutId() {
        return R.layout.app_dialog_greet_setting_add_text;
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        super.initView(savedInstanceState);
        textEdit = findViewById(R.id.et_text);
        Button confirm = findViewById(R.id.btn_confirm);
        // The button is passed along with the dialog, so the click handler can disable it during
        // the request.
        confirm.setOnClickListener(new GreetAddTextClickListener(this, confirm));
        findViewById(R.id.iv_close).setOnClickListener(v -> dismiss());
    }

    /**
     * Saves the text; the button stays disabled while the request runs.
     */
    public static void onConfirmClick(GreetSettingAddTextDialog dialog, Button button, View view) {
        // Leading and trailing spaces are dropped before the empty check, so a text of only spaces
        // counts as empty.
        String text = dialog.textEdit.getText().toString().trim();
        if (TextUtils.isEmpty(text)) {
            ServiceLocator.getInstance(TransferCallback.class).onProgress(R.string.app_dialog_greet_setting_add_text_empty);
            return;
        }
        // Disabling the button keeps a second tap from sending the same text twice.
        button.setEnabled(false);
        // doFinally re-enables the button on success, on error, and when the subscription is
        // disposed with the activity's lifecycle.
        GreetApi.addText(text)
                .observeOn(AndroidSchedulers.mainThread())
                .doFinally(() -> button.setEnabled(true))
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from((LifecycleOwner) dialog.activity)))
                .subscribe(saved -> {
                    // The dialog is dismissed before the listener runs.
                    dialog.dismiss();
                    if (dialog.listener != null) {
                        dialog.listener.onTextAdded(dialog, saved);
                    }
                }, ServiceLocator.getInstance(TransferCallback.class)::onFailure);
    }
}
