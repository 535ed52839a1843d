/*
 * Binds, verifies or changes the account's phone number depending on an integer mode from the
 * launch extras or saved state. The user types a number and an SMS code. The countdown view
 * requests the code, and the confirm button sends one of three user requests. When sending a code
 * fails with error 6, a captcha is fetched and shown in a dialog, and the countdown restarts once
 * that dialog reports success. A successful verify (mode 1) opens a new mode-2 screen carrying the
 * server's token and then closes this one.
 */
package com.evdarex.sliao.ui.mine;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import androidx.lifecycle.Lifecycle;

import com.lingxinapp.live.R;
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider;
import com.evdarex.datacenter.http.modules.base.base.common.beans.CaptchaBean;
import com.evdarex.datacenter.http.modules.base.user.mine.beans.VerifyPhoneBean;
import com.evdarex.datacenter.http.modules.business.moliao.base.common.beans.VerifyBean;
import com.evdarex.sliao.ui.widget.CustomActionBar;
import com.evdarex.sliao.util.PhoneUtil;
import com.evdarex.uikit.view.CountdownTextView;

import util.EmptyChecker;

import app.dialog.LoginCodeDialog;

import app.notice.ConfigManager;
import app.notice.UserManager;

import app.im.callbacks.TransferCallback;

import app.media.ClickThrottleHelper;
import app.media.ClickThrottleListener;

import app.base.ui.BaseActivity;
import app.error.ApiException;
import app.locator.ServiceLocator;
import app.navigation.ActivityNavigator;
import io.reactivex.android.schedulers.AndroidSchedulers;
import com.uber.autodispose.AutoDispose;

public class BindPhoneActivity extends BaseActivity implements ClickThrottleListener, LoginCodeDialog.LoginCodeDialogListener {
    /**
     * Extras keys are prefixed with the class name. initBeforeView reads the same three keys that
     * onSaveInstanceState writes, so a recreated activity keeps its mode, phone and token.
     */
    public static final String TYPE_KEY = BindPhoneActivity.class.getName() + ".Type";
    public static final String PHONE_KEY = BindPhoneActivity.class.getName() + ".Phone";
    public static final String TOKEN_KEY = BindPhoneActivity.class.getName() + ".token";
    public static final String KEY_PREFIX = BindPhoneActivity.class.getName() + "_";
    /**
     * Fragment tag used to find an already shown captcha dialog, so that at most one is added.
     */
    public static final String CAPTCHA_TAG = KEY_PREFIX + "captcha";
    public CustomActionBar actionBar;
    public EditText phoneEdit;
    public EditText codeEdit;
    public CountdownTextView countdownView;
    public Button confirmButton;

    // 0: bind a phone, 1: verify the current phone before changing it, 2: bind the new phone using the token
    public int type;
    public String phone;
    public String token;
    /**
     * Builds the extras this screen reads. The phone is only displayed in mode 1 and the token is
     * only sent in mode 2, so either may be null otherwise; onVerifyPhoneSuccess passes a null
     * phone.
     */
    public static Bundle createArguments(int type, String phone, String token) {
        Bundle bundle = new Bundle();
        bundle.putInt(TYPE_KEY, type);
        bundle.putString(PHONE_KEY, phone);
        bundle.putString(TOKEN_KEY, token);
        return bundle;
    }

    @Override
    public int getLayoutId() {
        return R.layout.app_activity_bind_phone;
    }

    @Override
    public int getStatusBarResId() {
        return R.id.vw_status;
    }

    @Override
    public void initBeforeView(Bundle savedInstanceState) {
        super.initBeforeView(savedInstanceState);
        // Saved state is preferred over the launch extras. Both use the same keys, so after
        // recreation the values from onSaveInstanceState are used.
        Bundle args = savedInstanceState;
        if (args == null) {
            args = getIntent().getExtras();
        }
        type = args.getInt(TYPE_KEY);
        phone = args.getString(PHONE_KEY);
        token =args.getString(TOKEN_KEY);
    }

    @Override
    public void setWindowBackground(Bundle savedInstanceState) {
        super.setWindowBackground(savedInstanceState);
        actionBar = findViewById(R.id.actionbar);
        phoneEdit = findViewById(R.id.et_phone);
        codeEdit = findViewById(R.id.et_code);
        countdownView = findViewById(R.id.ctv_code);
        confirmButton = findViewById(R.id.btn_confirm);
        countdownView.setOnClickListener(this);
        confirmButton.setOnClickListener(this);
        // Shows the remaining seconds in brackets; for example, 42 seconds left renders as (42s).
        countdownView.setCountdownTextGenerator(view -> "(" + view.getCurrentSecond() + "s)");
        // Mode 1 prefills the phone field with the current number and locks it. Mode 0 and any
        // other value, including mode 2, leave the field empty and editable for the number to
        // bind.
        if (type==0){
            actionBar.setStyle(getString(R.string.app_bind_phone_title));
        }else if(type==1){
            actionBar.setStyle(getString(R.string.app_mine_modify_bind_phone_title));
            confirmButton.setText(R.string.app_mine_modify_bind_phone_next);
            phoneEdit.setText(phone);
            phoneEdit.setEnabled(false);
        }else{
            actionBar.setStyle(getString(R.string.app_mine_modify_bind_phone_title));
        }
        // Watchers are attached after the mode-1 prefill, so that setText call does not run
        // updateConfirmButton.
        bindTextWatchers();
    }
    /**
     * Every edit in either field re-evaluates the confirm button. Because the result depends on
     * both fields, updateConfirmButton reads both texts rather than the changed Editable.
     */
    public final void bindTextWatchers() {
        codeEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                updateConfirmButton();
            }
        });
        phoneEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                updateConfirmButton();
            }
        });
    }
    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Writes the keys read by initBeforeView, so the mode and token survive recreation.
        super.onSaveInstanceState(outState);
        outState.putInt(TYPE_KEY, type);
        outState.putString(PHONE_KEY, phone);
        outState.putString(TOKEN_KEY,token);
    }

    @Override
    public void onLoginCodeVerified(LoginCodeDialog dialog) {
        ServiceLocator.getInstance(TransferCallback.class).onSuccess(getString(R.string.app_login_code_send_success));
        countdownView.startCountdown();
    }
    public final void showCaptchaDialog(String phone, CaptchaBean captcha) {
        // The tag lookup prevents a second captcha dialog from stacking when send errors repeat.
        if (getSupportFragmentManager().findFragmentByTag(CAPTCHA_TAG) == null) {
            LoginCodeDialog.newInstance(phone, captcha).show(getSupportFragmentManager(), CAPTCHA_TAG);
        }
    }

    @Override
    public int getThrottleInterval() {
        return ClickThrottleHelper.getThrottleInterval(this);
    }

    @Override
    public void onClick(View v) {
        // Raw clicks are handed to ClickThrottleHelper with this listener; the branching by view
        // id is in onThrottleClick.
        ClickThrottleHelper.performThrottledClick(this, v);
    }

    @Override
    public void onThrottleClick(View v) {
        int id = v.getId();
        if (id == R.id.ctv_code) {
            requestCode();
        } else if (id == R.id.btn_confirm) {
            // Confirm only submits after validateInput passes. The button's clickable state only
            // guarantees non-empty fields, not a valid number.
            if (validateInput()){
                submit(type);
            }
        }
    }
    /**
     * Chooses the request by mode: 0 binds, 1 verifies the current number and yields a token, and
     * 2 changes to the new number using that token; any other value sends nothing. Results are
     * observed on the main thread and disposed by AutoDispose with this activity's lifecycle.
     * Failures go to the shared TransferCallback.
     */
    public final void submit(int type){
        String phone = phoneEdit.getText().toString().trim();
        String code = codeEdit.getText().toString().trim();
        if (type==0){
            UserManager.getInstance().bindPhone(phone,code)
                    .observeOn(AndroidSchedulers.mainThread())
                    .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this)))
                    .subscribe(this::onBindPhoneSuccess, ServiceLocator.getInstance(TransferCallback.class)::onFailure);
        }else if(type==1){
            UserManager.getInstance().verifyPhone(phone,code)
                    .observeOn(AndroidSchedulers.mainThread())
                    .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this)))
                    .subscribe(this::onVerifyPhoneSuccess, ServiceLocator.getInstance(TransferCallback.class)::onFailure);
        }else if(type==2){
            UserManager.getInstance().changePhone(phone,code,token)
                    .observeOn(AndroidSchedulers.mainThread())
                    .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this)))
                    .subscribe(this::onChangePhoneSuccess, ServiceLocator.getInstance(TransferCallback.class)::onFailure);
        }


    }
    private void onBindPhoneSuccess(Boolean bool)throws Exception{
        // A false result leaves the screen open with no message; only true shows the success text
        // and closes.
        if (bool){
            ServiceLocator.getInstance(TransferCallback.class).onProgress(R.string.app_bind_phone_bind_success);
            finish();
        }
    }
    private void onVerifyPhoneSuccess(VerifyPhoneBean bean)throws Exception{
        // Opens a fresh mode-2 screen with the server token and no phone, then closes this one so
        // that back does not return to the verify step.
        ActivityNavigator.getInstance().openBindPhone(this, 2, null, bean.getToken());
        finish();
    }
    private void onChangePhoneSuccess(Boolean bool)throws Exception {
        if (bool) {
            ServiceLocator.getInstance(TransferCallback.class).onProgress(R.string.app_bind_phone_change_success);
            finish();
        }
    }

    /**
     * Checks the phone format first, then that the code is non-empty. The first failure shows its
     * hint and returns false, so a bad number is reported even when the code is also empty.
     */
    public final boolean validateInput() {
        String phone = phoneEdit.getText().toString().trim();
        String code = codeEdit.getText().toString().trim();
        if (!PhoneUtil.isPhoneNumber(phone)) {
            ServiceLocator.getInstance(TransferCallback.class).onProgress(R.string.app_bind_phone_input_correct_phone);
            return false;
        }
        if (EmptyChecker.isEmpty(code)) {
            ServiceLocator.getInstance(TransferCallback.class).onProgress(R.string.app_bind_phone_input_code);
            return false;
        }
        return true;
    }
    /**
     * Only emptiness is checked here; for example, phone 123 with code 1 makes the button
     * clickable, and validateInput rejects it on click. The off state uses setClickable(false) and
     * a gray background rather than setEnabled.
     */
    public final void updateConfirmButton() {
        String phone = phoneEdit.getText().toString().trim();
        String code = codeEdit.getText().toString().trim();
        boolean enabled = !EmptyChecker.isEmpty(phone) && !EmptyChecker.isEmpty(code);
        if (enabled) {
            confirmButton.setBackgroundResource(R.mipmap.app_icon_btn_bg_23);
            confirmButton.setClickable(true);
        } else {
            confirmButton.setBackgroundResource(R.drawable.app_new_btn_bg_gray);
            confirmButton.setClickable(false);
        }

    }
    /**
     * The number is validated before anything starts. The countdown then starts before the network
     * call and is stopped again in the error paths of onSendCodeError.
     */
    public final void requestCode() {
        String phoneNumber = phoneEdit.getText().toString().trim();
        if (!PhoneUtil.isPhoneNumber(phoneNumber)) {
            ServiceLocator.getInstance(TransferCallback.class).onProgress(R.string.app_bind_phone_input_correct_phone);
            return;
        }
        countdownView.startCountdown();
        // The two nulls are passed for the captcha arguments on this first attempt.
        ConfigManager.getInstance().sendVerifyCode(phoneNumber, null, null)
                .observeOn(AndroidSchedulers.mainThread())
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                .subscribe(this::onCodeSent, throwable -> onSendCodeError(phoneNumber, throwable));

    }
    private void onCodeSent(VerifyBean result) throws Exception {
        ServiceLocator.getInstance(TransferCallback.class).onSuccess(getString(R.string.app_login_code_send_success));
    }

    private void resetCountdown() throws Exception{
        countdownView.stopCountdown();
    }

    /**
     * Splits send failures: an ApiException with code 6 fetches a captcha to show, and any other
     * error stops the countdown and reports the failure.
     */
    private void onSendCodeError(String phoneNumber, Throwable throwable) throws Exception{
        // Error code 6: a captcha has to be solved before the code is sent
        if (throwable instanceof ApiException && ((ApiException)throwable).getCode() == 6) {
            BindPhoneActivity activity = this;
            // doFinally stops the countdown whether the captcha fetch succeeds or fails. A new
            // countdown only starts from onLoginCodeVerified.
            ConfigManager.getInstance().getCaptcha()
                    .observeOn(AndroidSchedulers.mainThread())
                    .doFinally(() -> {
                        activity.resetCountdown();
                    })
                    .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(activity, Lifecycle.Event.ON_DESTROY)))
                    .subscribe(
                            (CaptchaBean bean) -> activity.onCaptchaConfirmed(phoneNumber, bean),
                            ServiceLocator.getInstance(TransferCallback.class)::onFailure
                    );
        } else {
            countdownView.stopCountdown();
            ServiceLocator.getInstance(TransferCallback.class).onFailure(throwable);
        }

    }
    private void onCaptchaConfirmed(String phoneNumber, CaptchaBean captcha) throws Exception {
        // The phone is carried through so the dialog is created for the same number that failed.
        showCaptchaDialog(phoneNumber, captcha);
    }
}
