/*
 * Runs a password-reset form with phone, verification code and new password fields, and a confirm
 * button enabled only while all three pass validation. Tapping the countdown checks the phone,
 * starts the countdown at once and requests a code. A failure stops the countdown, except API code
 * 6, which fetches a captcha and shows it in a LoginCodeDialog; that dialog's onLoginCodeVerified
 * callback restarts the countdown. Submitting sends phone, code and password to UserManager, and
 * on success reports it and closes the screen. Every request delivers its result on the main
 * thread and is disposed when the activity is destroyed.
 */
package com.evdarex.sliao.ui.verify;

import android.os.Bundle;
import android.text.Editable;
import android.text.Selection;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;

import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.Lifecycle;

import app.base.ui.BaseActivity;

import com.lingxinapp.live.R;
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider;
import com.evdarex.datacenter.http.modules.base.base.common.beans.CaptchaBean;
import com.evdarex.datacenter.http.modules.business.moliao.base.common.beans.VerifyBean;
import com.evdarex.sliao.util.ValidateUtils;
import com.evdarex.uikit.view.CountdownTextView;

import app.dialog.LoginCodeDialog;

import app.error.ApiException;

import app.locator.ServiceLocator;

import app.notice.ConfigManager;
import app.notice.UserManager;

import response.ApiResponse;

import io.reactivex.android.schedulers.AndroidSchedulers;

import com.uber.autodispose.AutoDispose;

import app.im.callbacks.TransferCallback;

public class LoginForgetPasswordActivity extends BaseActivity implements LoginCodeDialog.LoginCodeDialogListener {

    public static final String EXTRA_PREFIX = LoginForgetPasswordActivity.class.getName() + "_";
    /**
     * Fragment tag that showCaptchaDialog looks up to skip adding a second captcha dialog while
     * one with this tag is found.
     */
    public static final String CAPTCHA_TAG = EXTRA_PREFIX + "captcha";

    public ImageView returnView;
    public EditText phoneInput;
    public EditText codeInput;
    public EditText newPasswordInput;
    public ImageButton passwordToggleButton;
    public CountdownTextView countdownView;
    public Button confirmButton;
    /**
     * Tracks which transformation the password field uses; each toggle swaps the icon and
     * transformation first, then flips this flag.
     */
    public boolean passwordVisible = false;

    @Override
    public int getLayoutId() {
        return R.layout.app_activity_login_forget_password;
    }

    @Override
    public int getStatusBarResId() {
        return R.id.vw_status;
    }

    @Override
    public void setWindowBackground(Bundle savedInstanceState) {
        super.setWindowBackground(savedInstanceState);
        returnView = findViewById(R.id.iv_return);
        phoneInput = findViewById(R.id.et_phone);
        countdownView = findViewById(R.id.ctv_code);
        codeInput = findViewById(R.id.et_code);
        newPasswordInput = findViewById(R.id.et_new_password);
        passwordToggleButton = findViewById(R.id.ibtn_new_password_visible);
        confirmButton = findViewById(R.id.btn_confirm);

        //点击返回
        returnView.setOnClickListener(this::onBackClick);

        //发送验证码
        countdownView.setOnClickListener(this::onSendCodeClick);
        // The label shows only the remaining seconds, e.g. 42 gives "(42s)".
        countdownView.setCountdownTextGenerator(ctv -> "(" + ctv.getCurrentSecond() + "s" + ")");
        // Each of the three watchers re-runs updateSubmitButton after every edit, so the button
        // state always follows the current input of all fields.
        phoneInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                updateSubmitButton();
            }
        });
        codeInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                updateSubmitButton();
            }
        });
        newPasswordInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                updateSubmitButton();
            }
        });
        passwordToggleButton.setOnClickListener(this::onTogglePasswordVisible);
        confirmButton.setOnClickListener(this::onSubmitClick);
    }

    private void onBackClick(View view) {
        this.finish();
    }

    private void onSendCodeClick(View view) {
        String phone = phoneInput.getText().toString().trim();
        // Only a number that ValidateUtils accepts is sent; otherwise the wrong-number message is
        // shown and no countdown starts.
        if (ValidateUtils.isPhoneNumber(phone)) {
            requestVerifyCode(phone);
            // The countdown starts before the request answers, so onSendError has to stop it again
            // when sending fails.
            countdownView.startCountdown();
        } else {
            ServiceLocator.getInstance(TransferCallback.class).onProgress(R.string.app_login_mobile_wrong);
        }
    }

    public final void requestVerifyCode(String phone) {
        ConfigManager.getInstance().sendVerifyCode(phone, null, null)
                .observeOn(AndroidSchedulers.mainThread())
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                .subscribe(this::onSendSuccess, throwable -> onSendError(phone, throwable));
    }

    private void onSendSuccess(VerifyBean bean) throws Exception {
        ServiceLocator.getInstance(TransferCallback.class).onSuccess(getString(R.string.app_login_code_send_success));
    }

    private void onSendError(String phone, Throwable throwable) throws Exception {
        if (throwable instanceof ApiException && ((ApiException) throwable).getCode() == 6) {
            // Code 6 asks for a captcha instead of reporting the failure, and the countdown keeps
            // running until the captcha request ends.
            ConfigManager.getInstance().requestCaptcha()
                    .observeOn(AndroidSchedulers.mainThread())
                    .doFinally(() -> {
                        // Stops the countdown once the captcha request ends by success, error or
                        // disposal; onLoginCodeVerified restarts it after the dialog succeeds.
                        resetCountdownOnCancel();
                    })
                    .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                    .subscribe(captchaBean -> onCaptchaReceived(phone, captchaBean), ServiceLocator.getInstance(TransferCallback.class)::onFailure);
        } else {
            countdownView.stopCountdown();
            ServiceLocator.getInstance(TransferCallback.class).onFailure(throwable);
        }
    }

    private void resetCountdownOnCancel() throws Exception {
        countdownView.stopCountdown();
    }

    private void onCaptchaReceived(final String phone, final CaptchaBean captchaBean) throws Exception {
        showCaptchaDialog(phone, captchaBean);
    }

    public final void showCaptchaDialog(String phone, CaptchaBean captchaBean) {
        FragmentManager fm = getSupportFragmentManager();
        String tag = CAPTCHA_TAG;
        if (fm.findFragmentByTag(tag) == null) {
            LoginCodeDialog.newInstance(phone, captchaBean).show(getSupportFragmentManager(), tag);
        }
    }

    @Override
    public void onLoginCodeVerified(LoginCodeDialog dialog) {
        ServiceLocator.getInstance(TransferCallback.class).onSuccess(getString(R.string.app_login_code_send_success));
        countdownView.startCountdown();
    }

    private void onTogglePasswordVisible(View view) {
        // False means the text is masked now, so this tap reveals it and shows the visible icon;
        // true masks it again.
        if (!passwordVisible) {
            passwordToggleButton.setImageResource(R.mipmap.app_login_ic_password_visible);
            newPasswordInput.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
        } else {
            passwordToggleButton.setImageResource(R.mipmap.app_login_ic_password_invisible);
            newPasswordInput.setTransformationMethod(PasswordTransformationMethod.getInstance());
        }
        passwordVisible = !passwordVisible;
        Editable editable = newPasswordInput.getText();
        if (editable != null) {
            // Moves the cursor to the end of the text after the transformation changes, so typing
            // continues after the last character.
            Selection.setSelection(editable, editable.length());
        }
    }

    private void onSubmitClick(View view) {
        String phone = phoneInput.getText().toString().trim();
        // Phone and password are trimmed, but the code is sent as typed. No validation happens
        // here; the button is only enabled once updateSubmitButton accepts the input.
        String code = codeInput.getText().toString();
        String password = newPasswordInput.getText().toString().trim();
        submitReset(phone, code, password);
    }

    public final void submitReset(String phone, String code, String password) {
        UserManager.getInstance().resetPassword(phone, code, password)
                .observeOn(AndroidSchedulers.mainThread())
                .doFinally(() -> {
                    // Stops the countdown whenever the reset request ends, including on failure or
                    // disposal.
                    resetCountdownOnSuccess();
                })
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                .subscribe(this::onResetSuccess, ServiceLocator.getInstance(TransferCallback.class)::onFailure);
    }

    private void onResetSuccess(ApiResponse response) throws Exception {
        ServiceLocator.getInstance(TransferCallback.class).onProgress(R.string.app_login_reset_password_success);
        countdownView.stopCountdown();
        // Closing the form on success; failures go to onFailure and leave the form open with its
        // input.
        finish();
    }

    private void resetCountdownOnSuccess() throws Exception {
        countdownView.stopCountdown();
    }

    public final void updateSubmitButton() {
        // Enabled only when all three checks hold, e.g. a valid phone and password with an empty
        // code still leave the button disabled with the gray background.
        boolean enabled = ValidateUtils.isPhoneNumber(phoneInput.getText().toString().trim())
                && ValidateUtils.isPassword(newPasswordInput.getText().toString().trim())
                && !TextUtils.isEmpty(codeInput.getText());
        confirmButton.setEnabled(enabled);
        confirmButton.setBackgroundResource(enabled ? R.drawable.app_new_btn_bg : R.drawable.app_new_btn_bg_gray);
    }
}
