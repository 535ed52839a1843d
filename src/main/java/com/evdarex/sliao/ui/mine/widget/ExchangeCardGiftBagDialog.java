/*
 * Turns a typed gift card code into a gift bag through GiftCardApi.exchange, with clear, paste and
 * customer service shortcuts around the field. initView stores et_code in codeEdit and gives each
 * button its own listener object built with this dialog. The static handlers take the dialog as a
 * parameter and work only through its public fields. exchange reads codeEdit, so it can run only
 * after initView. A successful exchange dismisses the dialog and then reports to listener; an
 * error goes to the TransferCallback from ServiceLocator and leaves the dialog open.
 */
package com.evdarex.sliao.ui.mine.widget;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.evdarex.sliao.util.ServiceChatHelper;
import com.evdarex.uikit.dialog.BaseDialog;
import com.lingxinapp.live.R;
import com.uber.autodispose.AutoDispose;
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider;

import androidx.lifecycle.LifecycleOwner;

import app.api.card.GiftCardApi;
import app.im.callbacks.TransferCallback;
import app.locator.ServiceLocator;
import app.mine.share.ExchangeCardGiftBagClickListener;
import app.mine.share.ExchangeCardGiftBagClickListener1;
import app.mine.share.ExchangeCardGiftBagClickListener2;
import app.mine.share.ExchangeCardGiftBagClickListener3;
import app.mine.share.ExchangeCardGiftBagClickListener4;
import io.reactivex.android.schedulers.AndroidSchedulers;
import keyboard.KeyboardHelper;

/**
 * Changes a gift bag card code for its gift bag. Buttons: close, exchange (the typed code), clear
 * the field, paste the code from the clipboard, and the customer service for a code that does not
 * work. A successful exchange closes the prompt and tells the listener the bag's kind (0 novice,
 * 1 welfare) and name. Layout: R.layout.app_dialog_exchange_card_gift_bag (iv_close, et_code,
 * btn_exchange, iv_clear, tv_paste, tv_service).
 */
public class ExchangeCardGiftBagDialog extends BaseDialog {

    public interface ExchangeListener {
        void onExchange(int type, String name);

        void onCancel();
    }

    /**
     * May stay null; every place that calls it checks for null first, so an unset listener only
     * means nobody hears the result.
     */
    public ExchangeListener listener;
    /**
     * Null until initView runs; exchange, the clear handler and the paste handler all dereference
     * it.
     */
    public EditText codeEdit;

    public ExchangeCardGiftBagDialog(Activity activity) {
        super(activity);
    }

    public void setListener(ExchangeListener listener) {
        this.listener = listener;
    }

    @Override
    public int getLayoutId() {
        return R.layout.app_dialog_exchange_card_gift_bag;
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        super.initView(savedInstanceState);
        codeEdit = findViewById(R.id.et_code);
        findViewById(R.id.iv_close).setOnClickListener(new ExchangeCardGiftBagClickListener(this));
        findViewById(R.id.btn_exchange).setOnClickListener(new ExchangeCardGiftBagClickListener1(this));
        findViewById(R.id.iv_clear).setOnClickListener(new ExchangeCardGiftBagClickListener3(this));
        findViewById(R.id.tv_paste).setOnClickListener(new ExchangeCardGiftBagClickListener2(this));
        findViewById(R.id.tv_service).setOnClickListener(new ExchangeCardGiftBagClickListener4(this));
    }

    public final void exchange() {
        // Trimming means a code of only spaces counts as empty, and " AB12 " is sent as "AB12".
        String code = codeEdit.getText().toString().trim();
        if (TextUtils.isEmpty(code)) {
            // An empty code shows a hint through TransferCallback.onProgress and sends no request.
            ServiceLocator.getInstance(TransferCallback.class).onProgress(R.string.app_exchange_card_input_code);
            return;
        }
        // The keyboard is hidden before the request so it is already gone when the dialog closes
        // on success.
        KeyboardHelper.hideSoftInput(codeEdit);
        // Results are moved to the main thread because the callback dismisses the dialog.
        // AutoDispose ends the subscription with the activity's lifecycle, so the cast requires
        // the activity to be a LifecycleOwner or it throws ClassCastException.
        GiftCardApi.exchange(code)
                .observeOn(AndroidSchedulers.mainThread())
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from((LifecycleOwner) activity)))
                .subscribe(result -> {
                    // The prompt is closed before the listener hears the type and name, so
                    // whatever the listener shows next appears without this dialog on screen.
                    dismiss();
                    if (listener != null) {
                        listener.onExchange(result.getType(), result.getName());
                    }
                }, ServiceLocator.getInstance(TransferCallback.class)::onFailure);
    }

    /** Close. */
    public static void handleClick(ExchangeCardGiftBagDialog dialog, View view) {
        // Dismisses first and then calls onCancel, so the listener sees the dialog already closed.
        dialog.dismiss();
        if (dialog.listener != null) {
            dialog.listener.onCancel();
        }
    }

    /** Exchange the typed code. */
    public static void onFirstClick(ExchangeCardGiftBagDialog dialog, View v) {
        dialog.exchange();
    }

    /** Clear the field. */
    public static void onSecondClick(ExchangeCardGiftBagDialog dialog, View v) {
        // Only empties the field; the listener is not told.
        dialog.codeEdit.setText("");
    }

    /** Paste the code from the clipboard. */
    public static void onThirdClick(ExchangeCardGiftBagDialog dialog, View v) {
        ClipboardManager clipboard = (ClipboardManager) dialog.getContext().getSystemService(Context.CLIPBOARD_SERVICE);
        // A missing clipboard service or an empty clip leaves the field unchanged.
        ClipData clip = clipboard == null ? null : clipboard.getPrimaryClip();
        if (clip != null && clip.getItemCount() > 0 && clip.getItemAt(0).getText() != null) {
            // The first clip item's text is trimmed and replaces the whole field, not inserted at
            // the cursor.
            dialog.codeEdit.setText(clip.getItemAt(0).getText().toString().trim());
            // The cursor moves to the end so typing continues after the pasted code.
            dialog.codeEdit.setSelection(dialog.codeEdit.length());
        }
    }

    /** The customer service. */
    public static void onFourthClick(ExchangeCardGiftBagDialog dialog, View v) {
        // The dialog stays open behind the chat opened from its activity.
        ServiceChatHelper.getInstance().openChat(dialog.activity, null);
    }
}
