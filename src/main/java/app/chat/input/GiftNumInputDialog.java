/*
 * Dialog where the user types how many of a gift to send. The host context must implement
 * GiftNumInputDialogListener; onAttach casts it and fails at once otherwise. Taps on the root
 * background only hide the keyboard. The confirm button validates the count, hides the keyboard,
 * dismisses the dialog and then hands the number to the host.
 */
package app.chat.input;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.DialogFragment;

import com.lingxinapp.live.R;

import com.blankj.utilcode.util.KeyboardUtils;

import app.locator.ServiceLocator;
import app.im.callbacks.TransferCallback;

public class GiftNumInputDialog extends DialogFragment {
    public interface GiftNumInputDialogListener {
        void onGiftNumConfirmed(GiftNumInputDialog dialog, int num);
    }

    /**
     * Set from the host context in onAttach, so it exists only once the dialog is attached.
     */
    public GiftNumInputDialogListener listener;

    public ConstraintLayout rootLayout;

    public EditText amountInput;

    public Button confirmButton;

    public static GiftNumInputDialog newInstance() {
        return new GiftNumInputDialog();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            // A host that does not implement the interface makes attach throw a ClassCastException
            // naming the context.
            listener = (GiftNumInputDialogListener) context;
        } catch (ClassCastException e) {
            throw new ClassCastException(context + " must implement GiftNumInputlDialogListener");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.app_dialog_gift_num_input, container);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        rootLayout = view.findViewById(R.id.cl_root);
        amountInput = view.findViewById(R.id.et_input_num);
        confirmButton = view.findViewById(R.id.btn_confirm);

        rootLayout.setOnClickListener(new RootClickListener(this));

        confirmButton.setOnClickListener(new ConfirmClickListener(this));
    }

    public static void onRootClick(GiftNumInputDialog dialog, View v) {
        dialog.hideKeyboard(v);
    }

    public static void onConfirmClick(GiftNumInputDialog dialog, View v) {
        dialog.sendGift(v);
    }

    /**
     * Blank input and a count of zero or less each show their own message through
     * TransferCallback.onProgress and leave the dialog open. For example, "  12 " is trimmed and
     * reported as 12, while "0" is rejected.
     */
    private void sendGift(View view) {
        String inputGiftNum = amountInput.getText().toString().trim();
        if (TextUtils.isEmpty(inputGiftNum)) {
            ServiceLocator.getInstance(TransferCallback.class).onProgress(R.string.app_dialog_send_gift_num_input_toasty);
            return;
        }
        int num = Integer.parseInt(inputGiftNum);
        if (num <= 0) {
            ServiceLocator.getInstance(TransferCallback.class).onProgress(R.string.app_dialog_send_gift_num_input_toasty_num0);
            return;
        }
        KeyboardUtils.hideSoftInput(amountInput);
        // The dialog is dismissed before the callback, so the host receives the count while the
        // dialog is already closing.
        dismiss();
        if (listener != null) {
            listener.onGiftNumConfirmed(this, num);
        }
    }

    private void hideKeyboard(View view) {
        KeyboardUtils.hideSoftInput(amountInput);
    }
}
