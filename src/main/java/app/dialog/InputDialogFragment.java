/*
 * Shows a centered dialog with a title, a text field, a close icon and cancel and confirm buttons,
 * and hands each click to an optional InputDialogListener. The close icon and the cancel button
 * both end in listener.onCancel, and the confirm button ends in listener.onConfirm. Without a
 * listener, each of these clicks simply dismisses. When a listener is set, this fragment never
 * dismisses itself, so closing it and reading the entry through getInputText are left to the
 * listener. The title can be set before or after onCreateDialog runs.
 */
package app.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.lingxinapp.live.R;

import java.util.Objects;

import app.media.DensityUtils;

public class InputDialogFragment extends DialogFragment {

    /**
     * Null until setTitle is called. onCreateDialog applies it only when it is non-null, so
     * otherwise the layout's title text stays.
     */
    public String title = null;
    public TextView titleView;
    public Button cancelButton;
    public Button confirmButton;
    public EditText codeInput;
    public ImageView closeIcon;
    public InputDialogListener listener;

    /**
     * When no listener is set, each click handler falls back to dismiss() instead.
     */
    private void onSecondaryClick(View view) {
        if (listener != null) {
            listener.onCancel(this);
        } else {
            dismiss();
        }
    }

    /**
     * With a listener set, the dialog stays open here, and closing it is up to onConfirm.
     */
    private void onConfirmClick(View view) {
        if (listener != null) {
            listener.onConfirm(this);
        } else {
            dismiss();
        }
    }

    private void onCancelClick(View view) {
        if (listener != null) {
            listener.onCancel(this);
        } else {
            dismiss();
        }
    }

    /**
     * Static bridges into the private handlers. dispatchSecondaryClick and dispatchCancelClick end
     * in the same outcome, onCancel or dismiss.
     */
    public static void dispatchSecondaryClick(InputDialogFragment dialog, View view) {
        dialog.onSecondaryClick(view);
    }

    public static void dispatchConfirmClick(InputDialogFragment dialog, View view) {
        dialog.onConfirmClick(view);
    }

    public static void dispatchCancelClick(InputDialogFragment dialog, View view) {
        dialog.onCancelClick(view);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    public void setListener(InputDialogListener listener) {
        this.listener = listener;
    }

    /**
     * Kept in the field so onCreateDialog can apply it later; titleView is updated directly only once it has
     * been inflated.
     */
    public void setTitle(String title) {
        this.title = title;
        if (titleView != null) {
            titleView.setText(title);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        Objects.requireNonNull(dialog);
        Window window = dialog.getWindow();
        window.setWindowAnimations(R.style.uikit_dialog_animation);
        window.setBackgroundDrawableResource(android.R.color.transparent);

        WindowManager.LayoutParams params = window.getAttributes();
        if (params != null) {
            // The width is 340.67dp converted to pixels, the height wraps the content, and the
            // background dim is 0.8.
            params.width = DensityUtils.dpToPxApp(340.67F);//宽度
            params.height = WindowManager.LayoutParams.WRAP_CONTENT;
            params.dimAmount = 0.8F;   //设置背景灰度
            params.gravity = Gravity.CENTER;
            window.setAttributes(params);
        }
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        // Only titleView is null-checked. The buttons and the close icon get listeners without a
        // check, so the layout must contain them.
        View view = View.inflate(getContext(), R.layout.app_dialog_my_input, null);
        codeInput = view.findViewById(R.id.et_code);
        closeIcon = view.findViewById(R.id.ivCancel);
        titleView = view.findViewById(R.id.tv_title);
        if (titleView != null && title != null) {
            titleView.setText(title);
        }
        cancelButton = view.findViewById(R.id.btn_cancel);
        confirmButton = view.findViewById(R.id.btn_confirm);

        cancelButton.setOnClickListener(new ClickDelegateFirstListener(this));
        closeIcon.setOnClickListener(new ClickDelegateSecondListener(this));
        confirmButton.setOnClickListener(new ClickDelegateThirdListener(this));

        return new AlertDialog.Builder(requireActivity())
                .setView(view)
                .create();
    }

    /**
     * Valid only after onCreateDialog has inflated the layout, since codeInput is null before that.
     * Surrounding whitespace is dropped, so "  ab " gives "ab".
     */
    public String getInputText() {
        return codeInput.getText().toString().trim();
    }

    /**
     * Both callbacks receive this fragment, so a listener can read getInputText and call dismiss
     * on it.
     */
    public interface InputDialogListener {
        void onCancel(@NonNull InputDialogFragment dialog);

        void onConfirm(@NonNull InputDialogFragment dialog);
    }

    /**
     * Entry points of ClickDelegateFirst/Second/ThirdListener: the cancel button, the close icon
     * and the confirm button.
     */
    public static void handleFirstClick(InputDialogFragment dialog, View view) {
        dialog.onCancelClick(view);
    }

    public static void handleSecondClick(InputDialogFragment dialog, View view) {
        dialog.onSecondaryClick(view);
    }

    public static void handleThirdClick(InputDialogFragment dialog, View view) {
        dialog.onConfirmClick(view);
    }
}
