/*
 * Centred dialog that shows an image captcha for a phone number and sends the typed code for
 * checking. newInstance packs the phone and captcha. onCreateDialog loads the captcha image and
 * gives each button its own listener object bound to this dialog. Refresh fetches a new captcha
 * from ConfigManager and replaces both the stored captcha and the image. Confirm trims the input
 * and rejects empty text. Otherwise it calls Startable.stop and verifies the phone, captcha id and
 * code, and hideLoading calls Startable.start when that request ends. Success dismisses the dialog
 * and hands it to the host activity through LoginCodeDialogListener.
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
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.lifecycle.Lifecycle;

import app.media.DensityUtils;
import app.media.ImageLoader;
import app.im.callbacks.Startable;
import app.im.callbacks.TransferCallback;
import app.locator.ServiceLocator;
import app.notice.ConfigManager;
import com.uber.autodispose.AutoDispose;

import com.lingxinapp.live.R;
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider;
import com.evdarex.datacenter.http.modules.base.base.common.beans.CaptchaBean;
import com.evdarex.datacenter.http.modules.business.moliao.base.common.beans.VerifyBean;

import java.util.Objects;
import io.reactivex.android.schedulers.AndroidSchedulers;

/**
 * 登录验证码弹窗
 *
 */

public class LoginCodeDialog extends DialogFragment {

    /**
     * The view fields are bound in onCreateDialog and are null before it runs.
     */
    public EditText codeInput;
    public ImageView captchaImage;
    public ImageView refreshImage;
    public Button cancelButton;
    public Button confirmButton;

    /**
     * Assigned in onAttach from the host Context. onVerifySuccess calls it without a null check.
     */
    public LoginCodeDialogListener listener;

    public String phone;
    /**
     * showCaptcha replaces this on every refresh, so submitCode sends the id of the latest captcha
     * fetched.
     */
    public CaptchaBean captcha;

    /**
     * Phone and captcha travel in the bundle under "phone" and "captcha". onCreate reads them back by
     * the same keys, so rename both places together.
     */
    public static LoginCodeDialog newInstance(String phone, CaptchaBean captcha) {
        LoginCodeDialog dialog = new LoginCodeDialog();
        Bundle args = new Bundle();
        args.putString("phone", phone);
        args.putParcelable("captcha", captcha);
        dialog.setArguments(args);
        return dialog;
    }

    // 供节流点击监听器调用
    public static void handleConfirmClick(LoginCodeDialog dialog, View view) {
        dialog.submitCode(view);
    }

    public static void handleCancelClick(LoginCodeDialog dialog, View view) {
        dialog.onCancelClick(view);
    }

    public static void handleRefreshClick(LoginCodeDialog dialog, View view) {
        dialog.refreshCaptcha(view);
    }

    public interface LoginCodeDialogListener {
        void onLoginCodeVerified(LoginCodeDialog dialog);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            // A host that does not implement the interface fails here with a rethrown
            // ClassCastException.
            listener = (LoginCodeDialogListener) context;
        } catch (ClassCastException e) {
            throw new ClassCastException(context + " must implement LoginCodeDialogListener");
        }
    }

    public String getPhone() {
        return phone;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // captcha must be non-null here, because onCreateDialog reads its URL and submitCode reads its id
        // without checks.
        Bundle envelope = requireArguments();
        phone = envelope.getString("phone");
        captcha = envelope.getParcelable("captcha");
    }

    @Override
    public void onStart() {
        super.onStart();
        // requireNonNull throws if getDialog() returns null. Width is fixed at 340.67dp converted to
        // pixels, height wraps, and the dialog is centred over a dim of 0.8.
        Window window = Objects.requireNonNull(getDialog()).getWindow();
        window.setWindowAnimations(R.style.uikit_dialog_animation);
        window.setBackgroundDrawableResource(android.R.color.transparent);
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        if (layoutParams != null) {
            layoutParams.width = DensityUtils.dpToPxApp(340.67f);
            layoutParams.height = LinearLayout.LayoutParams.WRAP_CONTENT;
            layoutParams.dimAmount = 0.8f;
            layoutParams.gravity = Gravity.CENTER;
            window.setAttributes(layoutParams);
        }
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        View view = View.inflate(getContext(), R.layout.app_dialog_login_code, null);
        codeInput = view.findViewById(R.id.et_code);
        captchaImage = view.findViewById(R.id.iv_code);
        refreshImage = view.findViewById(R.id.iv_refresh);
        cancelButton = view.findViewById(R.id.btn_cancel);
        confirmButton = view.findViewById(R.id.btn_confirm);

        // Shows the captcha read in onCreate. A refresh later loads into the same ImageView.
        ImageLoader.getInstance().loadImageFillSized(
                requireContext(),
                captcha.getCaptchaUrl(),
                captchaImage,
                0,
                null);

        // Each button gets its own listener object holding this dialog.
        refreshImage.setOnClickListener(new LoginCodeRefreshClickListener(this));
        cancelButton.setOnClickListener(new LoginCodeCancelClickListener(this));
        confirmButton.setOnClickListener(new LoginCodeConfirmClickListener(this));

        return new AlertDialog.Builder(requireActivity()).setView(view).create();
    }

    private void refreshCaptcha(View view) {
        // On failure the error goes to onFailure, and the previous captcha and image stay in
        // place.
        ConfigManager.getInstance().getCaptcha().observeOn(AndroidSchedulers.mainThread()).as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this))).subscribe(captcha -> {
            showCaptcha(captcha);
        }, ServiceLocator.getInstance(TransferCallback.class)::onFailure);
    }

    private void showCaptcha(CaptchaBean captcha) throws Exception {
        // The field is set before the image loads, so a submit at any later point uses the id of
        // the newest captcha.
        this.captcha = captcha;
        ImageLoader.getInstance().loadImageFillSized(
                requireContext(),
                captcha.getCaptchaUrl(),
                captchaImage,
                0,
                null);
    }

    private void onCancelClick(View view) {
        dismiss();
    }

    private void submitCode(View view) {
        // The text is trimmed first, so input of only spaces counts as empty. Empty input shows
        // the app_login_dialog_image_verify string through onProgress and sends no request.
        String verifyCode = codeInput.getText().toString().trim();
        if (verifyCode.isEmpty()) {
            ServiceLocator.getInstance(TransferCallback.class).onProgress(R.string.app_login_dialog_image_verify);
            return;
        }

        // stop runs before the request. doFinally calls hideLoading on success, on error and on
        // disposal, so every stop here is followed by a start.
        ServiceLocator.getInstance(Startable.class).stop();
        // The ON_DESTROY scope keeps the request alive through onStop and disposes it only when
        // the fragment is destroyed.
        ConfigManager.getInstance().verifyCaptcha(phone, captcha.getCaptchaId(), verifyCode).observeOn(AndroidSchedulers.mainThread()).doFinally(LoginCodeDialog::hideLoading)
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider
                        .from(this, Lifecycle.Event.ON_DESTROY)))
                .subscribe(this::onVerifySuccess, ServiceLocator.getInstance(TransferCallback.class)::onFailure);
    }

    /**
     * dismiss runs first, the same call the cancel button makes. The listener then gets this dialog so
     * it can read getPhone().
     */
    private void onVerifySuccess(VerifyBean bean) throws Exception {
        dismiss();
        listener.onLoginCodeVerified(LoginCodeDialog.this);
    }

    /**
     * Static so it can be passed to doFinally as a method reference; it just calls start on the
     * Startable from ServiceLocator.
     */
    public static void hideLoading() throws Exception {
        ServiceLocator.getInstance(Startable.class).start();
    }
}
