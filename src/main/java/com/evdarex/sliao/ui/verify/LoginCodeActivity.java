/*
 * Shows the code-entry screen for a phone number passed in through createArguments, verifies a
 * code once it is fully entered, and lets the user request a new code behind a countdown. Each
 * network request is wrapped in the Startable service's start and stop, delivers its result on the
 * main thread and is disposed when the activity is destroyed. When sending fails with API code 6,
 * a captcha is fetched and shown in a LoginCodeDialog, whose onLoginCodeVerified callback reports
 * success and restarts the countdown. The phone number survives recreation through the saved
 * instance state.
 */
package com.evdarex.sliao.ui.verify;

import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.lifecycle.Lifecycle;

import app.base.ui.BaseActivity;

import listener.OnVerificationCodeChangedListener;

import com.lingxinapp.live.R;
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider;
import com.evdarex.datacenter.http.modules.base.base.common.beans.CaptchaBean;
import com.evdarex.datacenter.http.modules.business.moliao.base.common.beans.VerifyBean;
import com.evdarex.uikit.view.CountdownTextView;
import com.evdarex.uikit.view.VerificationCodeEditText;

import app.dialog.LoginCodeDialog;

import app.error.ApiException;

import keyboard.KeyboardUtils;

import app.locator.ServiceLocator;

import app.notice.ConfigManager;

import io.reactivex.android.schedulers.AndroidSchedulers;

import com.uber.autodispose.AutoDispose;

import app.im.callbacks.Startable;
import app.im.callbacks.TransferCallback;

import text.StringFormatter;

import verification.VerificationManager;
import ui.login.click.LoginCodeClick;

public class LoginCodeActivity extends BaseActivity implements LoginCodeDialog.LoginCodeDialogListener {
    /**
     * Key for the phone number in both the launch extras and the saved state, so initBeforeView
     * can read it from either one.
     */
    public static final String EXTRA_PHONE = LoginCodeActivity.class.getName() +".phone";
    public static final String EXTRA_PREFIX = LoginCodeActivity.class.getName() +"_";
    /**
     * Fragment tag that showCaptchaDialog looks up to skip adding a second captcha dialog while
     * one with this tag is found.
     */
    public static final String CAPTCHA_TAG = EXTRA_PREFIX + "captcha";

    public ImageView returnView;
    public VerificationCodeEditText codeInput;
    public CountdownTextView countdownView;
    public TextView tipView;
    public String phone;

    /**
     * Builds the launch extras; the phone needs at least 7 characters, because setWindowBackground
     * cuts it at index 3 and index 7.
     */
    public static Bundle createArguments(String phone){
        Bundle bundle = new Bundle();
        bundle.putString(EXTRA_PHONE,phone);
        return bundle;
    }

    @Override
    public int getLayoutId() {
        return R.layout.app_activity_login_code;
    }

    @Override
    public int getStatusBarResId() {
        return R.id.vw_status;
    }

    @Override
    public void initBeforeView(Bundle savedInstanceState) {
        super.initBeforeView(savedInstanceState);
        // Prefers the saved state after recreation and falls back to the launch extras; one of the
        // two must be non-null, or getString throws.
        Bundle bundle = savedInstanceState != null ? savedInstanceState : getIntent().getExtras();
        phone = bundle.getString(EXTRA_PHONE);
    }

    @Override
    public void setWindowBackground(Bundle savedInstanceState) {
        super.setWindowBackground(savedInstanceState);
        returnView = findViewById(R.id.iv_return);
        codeInput = findViewById(R.id.vet_code);
        countdownView = findViewById(R.id.ctv_tip);
        tipView = findViewById(R.id.tv_send_tip);

        //点击返回
        returnView.setOnClickListener(v -> {
            finish();
        });

        //验证码输入框
        codeInput.setOnVerificationCodeChangedListener(new OnVerificationCodeChangedListener() {
            @Override
            public void onInputCompleted(CharSequence s) {
                KeyboardUtils.hide(LoginCodeActivity.this);
                // Sends the whole entered code together with the phone only once the input reports
                // completion; intermediate edits are ignored.
                VerificationManager.getInstance().verifyCode(LoginCodeActivity.this, phone, s.toString());
            }

            @Override
            public void onCodeChanged(CharSequence s, int start, int count, int after) {

            }
        });

        countdownView.setCountdownTextGenerator(ctv -> {
            // Builds the running label, e.g. record text "X" with 42 seconds left gives "X (42s)".
            return ctv.getRecordText() +" ("+ ctv.getCurrentSecond() +"s" + ")" ;
        });

        //重新获取验证码
        countdownView.setOnClickListener(new LoginCodeClick(this));
        // The countdown starts as soon as the screen is built, without any send request from this
        // screen.
        countdownView.startCountdown();

        // Masks the middle of the number, e.g. "13812345678" passes "138" and "5678" as the two
        // format arguments.
        tipView.setText(StringFormatter.format(getString(R.string.app_login_code_send_tip), phone.substring(0, 3),phone.substring(7)));
    }


    @Override
    public void onLoginCodeVerified(LoginCodeDialog dialog) {
        // Called by the captcha dialog once it succeeds; shows the send-success message and
        // restarts the countdown, as onSendSuccess does.
        ServiceLocator.getInstance(TransferCallback.class).onSuccess(getString(R.string.app_login_code_send_success));
        countdownView.startCountdown();
    }

    public final void requestVerifyCode() {
        // This start is matched by the stop in doFinally, which runs on success, on error or on
        // disposal.
        ServiceLocator.getInstance(Startable.class).start();
        ConfigManager.getInstance().sendVerifyCode(phone, null, null)
                .observeOn(AndroidSchedulers.mainThread())
                .doFinally(() -> {
                    ServiceLocator.getInstance(Startable.class).stop();
                })
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                .subscribe(this::onSendSuccess, this::onSendError);
    }

    private void onSendSuccess(VerifyBean bean) throws Exception{
        countdownView.startCountdown();
        ServiceLocator.getInstance(TransferCallback.class).onSuccess(getString(R.string.app_login_code_send_success));
    }

    private void onSendError(Throwable throwable) throws Exception{
        if(throwable instanceof ApiException && ((ApiException) throwable).getCode() == 6){ // error code 6: show the captcha dialog
            // A separate start and stop pair wraps the captcha request, and a captcha failure goes
            // straight to onFailure.
            ServiceLocator.getInstance(Startable.class).start();
            ConfigManager.getInstance().requestCaptcha()
                    .observeOn(AndroidSchedulers.mainThread())
                    .doFinally(() -> {
                        ServiceLocator.getInstance(Startable.class).stop();
                    })
                    .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                    .subscribe(this::onCaptchaReceived, ServiceLocator.getInstance(TransferCallback.class)::onFailure);
            // Returning here keeps the code-6 error from also being reported through onFailure.
            return;
        }
        ServiceLocator.getInstance(TransferCallback.class).onFailure(throwable);
    }

    private void onCaptchaReceived(CaptchaBean bean) throws Exception{
        showCaptchaDialog(phone, bean);
    }

    public final void showCaptchaDialog(String phone, CaptchaBean captchaBean) {
        if(getSupportFragmentManager().findFragmentByTag(CAPTCHA_TAG) == null){
            LoginCodeDialog.newInstance(phone, captchaBean).show(getSupportFragmentManager(), CAPTCHA_TAG);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Stores the phone under the same key as the launch extra, so initBeforeView restores it
        // on recreation.
        outState.putString(EXTRA_PHONE, phone);
    }

    /** Entries for the throttled click listeners of ui.login.click: same as the view's own listener. */
    public static void onSendClickStatic(LoginCodeActivity activity, android.view.View view) {
        activity.requestVerifyCode();
    }
}
