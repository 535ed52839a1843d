/*
 * Shows a centered dialog that asks for a code, sends the trimmed code through ApiClient.bindCode,
 * and reports a true result to an optional BindCodeListener. The confirm and cancel buttons go
 * through BindCodeConfirmClickListener and BindCodeCancelClickListener, then back into the private
 * handlers by way of the static dispatch methods. Before the request, Startable.stop() runs.
 * doFinally then calls hideLoadingDialog, which runs Startable.start() on success and on failure
 * alike. Views are bound in onCreateDialog, and window size, dim and animation are applied in
 * onStart.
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

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.lifecycle.Lifecycle;

import app.im.callbacks.Startable;
import app.im.callbacks.TransferCallback;
import app.locator.ServiceLocator;
import app.media.DensityUtils;
import app.notice.ApiClient;
import com.uber.autodispose.AutoDispose;
import io.reactivex.android.schedulers.AndroidSchedulers;
import com.lingxinapp.live.R;
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider;

import java.util.Objects;

public class BindCodeDialogFragment extends DialogFragment {
    /**
     * Optional. When it is null, a successful bind still dismisses the dialog but notifies no one.
     */
    public BindCodeListener listener;

    public Button cancelButton;
    public Button confirmButton;
    public EditText codeInput;

    /**
     * An entry such as "   " trims to "". Only the TransferCallback.onProgress prompt is shown, so
     * neither stop() nor the request is reached.
     */
    private void onConfirmClick(View view) {
        String code = codeInput.getText().toString().trim();
        if (code.isEmpty()) {
            ServiceLocator.getInstance(TransferCallback.class)
                    .onProgress(R.string.app_login_dialog_bind_code);
            return;
        }

        ServiceLocator.getInstance(Startable.class).stop();
        BindCodeDialogFragment dialog = this;
        // Results are observed on the main thread because onBindSuccess dismisses the dialog. The
        // AutoDispose scope disposes the subscription at this fragment's ON_DESTROY. Errors go to
        // TransferCallback.onFailure, and dismiss is not called in that case.
        ApiClient.getInstance()
                .bindCode(code)
                .observeOn(AndroidSchedulers.mainThread())   // -> Single<Boolean>
                .doFinally(BindCodeDialogFragment::hideLoadingDialog)
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                .subscribe(success -> dialog.onBindSuccess(success), ServiceLocator.getInstance(TransferCallback.class)::onFailure);
    }

    /**
     * Static, with a throws clause, so that it can be passed to doFinally as a method reference to
     * an RxJava Action.
     */
    public static void hideLoadingDialog() throws Exception {
        ServiceLocator.getInstance(Startable.class).start();
    }

    /**
     * dismiss() runs on both outcomes, and the listener hears only of a true result. A null result
     * throws when unboxed.
     */
    private void onBindSuccess(Boolean success) throws Exception {
        dismiss();
        if (success) {
            if (listener != null) {
                listener.onBindCodeConfirmed(this);
            }
        }
    }

    private void onCancelClick(View view) {
        dismiss();
    }

    /**
     * Static bridges that let the listener classes in this package call the private click
     * handlers.
     */
    public static void dispatchConfirmClick(BindCodeDialogFragment dialog, View view) {
        dialog.onConfirmClick(view);
    }

    public static void dispatchCancelClick(BindCodeDialogFragment dialog, View view) {
        dialog.onCancelClick(view);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    public void setListener(BindCodeListener listener) {
        this.listener = listener;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * getDialog must be non-null here, or requireNonNull throws. The width is fixed at 340.67dp
     * converted to pixels, the height wraps the content, and the background behind the dialog is
     * dimmed by 0.8.
     */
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
        // codeInput and both buttons are assigned only here, so onConfirmClick depends on this
        // having run first.
        View view = View.inflate(getContext(), R.layout.app_dialog_bind_code, null);
        codeInput = view.findViewById(R.id.et_code);
        cancelButton = view.findViewById(R.id.btn_cancel);
        confirmButton = view.findViewById(R.id.btn_confirm);

        cancelButton.setOnClickListener(new BindCodeCancelClickListener(this));
        confirmButton.setOnClickListener(new BindCodeConfirmClickListener(this));

        return new AlertDialog.Builder(requireActivity())
                .setView(view)
                .create();
    }

    /**
     * Called only after a true bind result, and after the fragment has been dismissed.
     */
    public interface BindCodeListener {
        void onBindCodeConfirmed(@NonNull BindCodeDialogFragment dialog);
    }
}
