/*
 * Lets the user bind a phone number: type the phone, request an SMS code, type the code and
 * confirm. sendCode checks the phone, starts the countdown at once and requests the code. An
 * ApiException with code 6 leads to fetching a captcha and showing LoginCodeDialog, whose verify
 * callback restarts the countdown; any other error stops it. Confirm checks that both fields are
 * non-empty, calls bindPhone, and dismisses only when the result is true. Taps go through separate
 * click-listener classes that call the static handle methods.
 */
package com.evdarex.sliao.ui.mine.widget;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;

import com.lingxinapp.live.R;
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider;
import com.evdarex.datacenter.http.modules.base.base.common.beans.CaptchaBean;
import com.evdarex.datacenter.http.modules.business.moliao.base.common.beans.VerifyBean;
import com.evdarex.sliao.ui.mine.BindPhoneActivity;
import com.evdarex.sliao.util.PhoneValidator;
import com.evdarex.sliao.util.ServiceChatHelper;
import com.evdarex.uikit.dialog.BaseDialog;
import com.evdarex.uikit.view.CountdownTextView;

import app.base.ui.BaseActivity;

import app.im.callbacks.TransferCallback;

import app.error.ApiException;

import keyboard.KeyboardHelper;

import app.locator.ServiceLocator;

import app.dialog.LoginCodeDialog;

import app.notice.ConfigManager;
import app.notice.UserManager;

import io.reactivex.disposables.Disposable;

import io.reactivex.android.schedulers.AndroidSchedulers;

import com.uber.autodispose.AutoDispose;

import app.media.ClickThrottleListener;
import app.mine.share.BindPhoneInputClickListener;
import app.mine.share.BindPhoneLinkClickListener;
import app.mine.share.BindPhoneConfirmClickListener;
import app.mine.share.BindPhoneExplainShowClickListener;
import app.mine.share.BindPhoneExplainHideClickListener;

public class BindPhoneDialog extends BaseDialog implements LoginCodeDialog.LoginCodeDialogListener {
    /**
     * The tags are built from BindPhoneActivity's class name. CAPTCHA_TAG is used to find an
     * existing captcha dialog in the host's fragment manager.
     */
    public static final String TAG_PREFIX = BindPhoneActivity.class.getName() + "_";
    public static final String CAPTCHA_TAG = TAG_PREFIX + "captcha";

    public TextView linkView;
    public ImageView explainIconView;
    public TextView giftExplainView;
    public View explainCloseView;

    public EditText phoneInput;
    public EditText codeInput;
    public CountdownTextView codeCountdownView;
    public Button confirmButton;

    /**
     * If it is set, onStop disposes it and clears it.
     */
    public Disposable disposable;

    public BindPhoneDialog(Activity activity) {
        super(activity);
    }

    public final void sendCode() {
        String phone = phoneInput.getText().toString().trim();
        // An invalid phone only shows a message; no countdown starts and no request is sent.
        if (!PhoneValidator.isValid(phone)) {
            ServiceLocator.getInstance(TransferCallback.class).onProgress(R.string.app_bind_phone_input_correct_phone);
            return;
        }
        // The countdown starts before the request is sent, and each error branch stops it again.
        codeCountdownView.startCountdown();
        ConfigManager.getInstance().sendSmsCode(phone, null, null)
                .observeOn(AndroidSchedulers.mainThread())
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from((LifecycleOwner) getHostActivity(), Lifecycle.Event.ON_DESTROY)))
                .subscribe(this::onSendCodeSuccess, throwable -> onSendCodeError(phone, throwable));
    }

    private void onSendCodeSuccess(@NonNull VerifyBean verifyBean) throws Exception {
        ServiceLocator.getInstance(TransferCallback.class).onSuccess(getContext().getString(R.string.app_login_code_send_success));
    }

    private void onSendCodeError(String phone, Throwable throwable) throws Exception {
        // Code 6 switches to the captcha path. doFinally stops the countdown whether or not the
        // captcha fetch succeeds, and a fetched captcha opens the captcha dialog.
        if (throwable instanceof ApiException && ((ApiException) throwable).getCode() == 6) {
            ConfigManager.getInstance().getCaptcha()
                    .observeOn(AndroidSchedulers.mainThread())
                    .doFinally(this::resetCountdown)
                    .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from((LifecycleOwner) getHostActivity(), Lifecycle.Event.ON_DESTROY)))
                    .subscribe(captchaBean -> onCaptchaVerified(phone, captchaBean), ServiceLocator.getInstance(TransferCallback.class)::onFailure);
        } else {
            codeCountdownView.stopCountdown();
            ServiceLocator.getInstance(TransferCallback.class).onFailure(throwable);
        }
    }

    private void resetCountdown() throws Exception {
        codeCountdownView.stopCountdown();
    }

    @Override
    public void onLoginCodeVerified(LoginCodeDialog dialog) {
        // Called back by LoginCodeDialog. It shows the code-sent message and restarts the
        // countdown that the captcha path stopped.
        ServiceLocator.getInstance(TransferCallback.class).onSuccess(getContext().getString(R.string.app_login_code_send_success));
        codeCountdownView.startCountdown();
    }

    public static String countdownText(CountdownTextView view) {
        // Formats the remaining seconds of the view, for example 42 gives "(42s)".
        return "(" + view.getCurrentSecond() + "s)";
    }

    private void onCaptchaVerified(String phone, CaptchaBean captchaBean) throws Exception {
        showCaptchaDialog(phone, captchaBean);
    }

    public final void showCaptchaDialog(String phone, CaptchaBean captchaBean) {
        // The host activity must be a BaseActivity for this cast to hold.
        FragmentManager fragmentManager = ((BaseActivity) super.getHostActivity()).getSupportFragmentManager();
        // An existing dialog under CAPTCHA_TAG suppresses a new one, so repeated code-6 errors do
        // not stack captcha dialogs.
        if (fragmentManager.findFragmentByTag(CAPTCHA_TAG) == null) {
            LoginCodeDialog.newInstance(phone, captchaBean).show(fragmentManager, CAPTCHA_TAG);
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.app_dialog_bind_phone;
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        super.initView(savedInstanceState);
        codeCountdownView = findViewById(R.id.ctv_code);
        codeCountdownView.setCountdownTextGenerator(BindPhoneDialog::countdownText);
        // Tapping the countdown view is what requests the code, and the throttled listener limits
        // how often that can fire.
        codeCountdownView.setOnClickListener(new ClickThrottleListener() {
            @Override
            public void onThrottleClick(View v) {
                sendCode();
            }
        });
        linkView = findViewById(R.id.tv_link_custom);
        explainIconView = findViewById(R.id.iv_explain_icon);
        giftExplainView = findViewById(R.id.tv_gift_explain);
        explainCloseView = findViewById(R.id.vw_explain_close);
        phoneInput = findViewById(R.id.et_input_change_code);
        codeInput = findViewById(R.id.et_input_yzm);
        confirmButton = findViewById(R.id.btn_confirm);
        // A tap on the root view hides the keyboard.
        findViewById(R.id.cl_root).setOnClickListener(new BindPhoneInputClickListener(this));
        linkView.setOnClickListener(new BindPhoneLinkClickListener(this));
        explainIconView.setOnClickListener(new BindPhoneExplainShowClickListener(this));
        explainCloseView.setOnClickListener(new BindPhoneExplainHideClickListener(this));
        confirmButton.setOnClickListener(new BindPhoneConfirmClickListener(this));
    }

    private void onLinkClick(View view) {
        ServiceChatHelper.getInstance().openChat(activity, null);
    }

    private void showExplain(View view) {
        explainCloseView.setVisibility(View.VISIBLE);
        giftExplainView.setVisibility(View.VISIBLE);
    }

    private void hideExplain(View view) {
        explainCloseView.setVisibility(View.GONE);
        giftExplainView.setVisibility(View.GONE);
    }

    private void onInputClick(View view) {
        KeyboardHelper.hideSoftInput(phoneInput);
    }

    /**
     * Only emptiness is checked here; the phone text is trimmed before it is passed.
     */
    private void onConfirmClick(View view) {
        // The keyboard is hidden before validation, so the toast for a missing field is not
        // covered by it.
        KeyboardHelper.hideSoftInput(phoneInput);
        String changePhone = phoneInput.getText().toString().trim();
        if (TextUtils.isEmpty(changePhone)) {
            ServiceLocator.getInstance(TransferCallback.class).onSuccess("\u8bf7\u8f93\u5165\u624b\u673a\u53f7\u7801");
            return;
        }
        String code = codeInput.getText().toString();
        if (TextUtils.isEmpty(code)) {
            ServiceLocator.getInstance(TransferCallback.class).onSuccess("\u8bf7\u8f93\u5165\u9a8c\u8bc1\u7801");
            return;
        }
        UserManager.getInstance().bindPhone(changePhone, code)
                .observeOn(AndroidSchedulers.mainThread())
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from((LifecycleOwner) getHostActivity())))
                .subscribe(this::onBindResult, ServiceLocator.getInstance(TransferCallback.class)::onFailure);
    }

    private void onBindResult(Boolean aBoolean) throws Exception {
        // When the result is false, the dialog stays open and no message is shown.
        if (aBoolean) {
            ServiceLocator.getInstance(TransferCallback.class).onProgress(R.string.app_bind_phone_bind_success);
            dismiss();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // The field is disposed only if it is still active, then nulled so a later onStop does
        // nothing.
        if (disposable != null && !disposable.isDisposed()) {
            disposable.dispose();
        }
        disposable = null;
    }

    @Override
    public void setOnDismissListener(DialogInterface.OnDismissListener listener) {
        super.setOnDismissListener(listener);
    }

    // Static entry points of the throttled click classes (one per button).

    public static void handleConfirmClick(BindPhoneDialog dialog, View view) {
        dialog.onConfirmClick(view);
    }

    public static void handleExplainHide(BindPhoneDialog dialog, View view) {
        dialog.hideExplain(view);
    }

    public static void handleExplainShow(BindPhoneDialog dialog, View view) {
        dialog.showExplain(view);
    }

    public static void handleInputClick(BindPhoneDialog dialog, View view) {
        dialog.onInputClick(view);
    }

    public static void handleLinkClick(BindPhoneDialog dialog, View view) {
        dialog.onLinkClick(view);
    }
}
