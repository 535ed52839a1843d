/*
 * Runs a login screen with two panels: phone plus password, and phone plus SMS code.
 * switchLoginMode moves between them and carries the typed phone number across.
 * setWindowBackground looks up the views, adds text watchers that enable the login and code
 * buttons only for acceptable input, and attaches click listeners built from this activity.
 * Password login, the code request and the QQ and WeChat logins first check agreed; if it is
 * false, a license dialog runs the deferred action only after the user confirms. A code request
 * that fails with API code 6 fetches a captcha and shows it in a LoginCodeDialog, whose success
 * callback opens the code screen.
 */
package com.evdarex.sliao.ui.verify;

import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.Selection;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.text.style.ClickableSpan;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.Lifecycle;

import com.lingxinapp.live.R;
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider;
import com.evdarex.centralhub.services.config.beans.ServerConfigBean;
import com.evdarex.datacenter.http.modules.base.base.common.beans.CaptchaBean;
import com.evdarex.datacenter.http.modules.business.moliao.base.common.beans.ConfigBean;
import com.evdarex.datacenter.http.modules.business.moliao.base.common.beans.VerifyBean;
import com.evdarex.sliao.ui.widget.CommonWhiteDialog;
import com.evdarex.sliao.util.StringUtils;

import app.base.ui.BaseActivity;
import app.dialog.LoginCodeDialog;
import app.notice.ConfigManager;
import app.error.ApiException;
import app.locator.ServiceLocator;
import app.im.callbacks.Startable;
import app.im.callbacks.TransferCallback;
import app.config.model.ConfigProvider;
import app.datacenter.ConfigCache;
import app.navigation.ActivityNavigator;
import app.notification.RouteManager;
import app.media.ImageLoader;
import com.uber.autodispose.AutoDispose;
import common.Logger;
import io.reactivex.android.schedulers.AndroidSchedulers;
import ui.login.click.PhonePasswordClickOne;
import ui.login.click.PhonePasswordClickTwo;
import ui.login.click.PhonePasswordClickThree;
import ui.login.click.PhonePasswordClickFour;
import ui.login.click.PhonePasswordClickFive;
import ui.login.click.PhonePasswordClickSix;
import ui.login.click.PhonePasswordClickSeven;
import ui.login.click.PhonePasswordClickEight;
import ui.login.click.PhonePasswordClickNine;
import ui.login.click.PhonePasswordClickTen;

/**
 * Implements LoginCodeDialogListener so the captcha dialog shown by showCaptchaDialog can call
 * back into onLoginCodeVerified.
 */
public class LoginPhoneAndPasswordActivity extends BaseActivity implements LoginCodeDialog.LoginCodeDialogListener {
    /**
     * Holds a boolean where true selects the password panel. newArguments and onSaveInstanceState
     * write it, and initBeforeView reads it back into passwordLogin.
     */
    public static final String EXTRA_CANCELABLE = LoginPhoneAndPasswordActivity.class.getName() + ".cancelable";

    public static final String KEY_PREFIX = LoginPhoneAndPasswordActivity.class.getName() + "_";
    /**
     * Fragment tag for the captcha dialog; showCaptchaDialog looks it up so a repeated error does
     * not stack a second dialog.
     */
    public static final String TAG_CAPTCHA = KEY_PREFIX + "captcha";

    public EditText phoneEdit;
    public EditText passwordEdit;
    public Button forgetPasswordButton;
    public Button loginButton;
    public TextView verifyLoginText;
    public EditText verifyPhoneEdit;
    public Button verifyCodeButton;
    public TextView passwordLoginText;
    public ImageView qqButton;
    public ImageView wxButton;
    public TextView userAgreementText;
    public TextView privacyPolicyText;
    public ImageView agreeCheckBox;
    public ImageButton passwordVisibleButton;
    /**
     * True while the password is shown as plain text; only onTogglePasswordVisible flips it, after
     * swapping the transformation method.
     */
    public boolean passwordVisible = false;
    public TextView titleText;
    public LinearLayout loginLayout;
    public LinearLayout verifyLayout;
    /**
     * Chooses the starting panel; defaults to true (password) and may be replaced in
     * initBeforeView.
     */
    public boolean passwordLogin = true;
    /**
     * 0 means the password panel and 1 the code panel; switchLoginMode stores any value it is
     * given, but logs and leaves the layouts unchanged for others.
     */
    public int loginMode = 0;
    /**
     * Starts false and changes only through setAgreed, from the checkbox toggle or from confirming
     * the license dialog.
     */
    public boolean agreed;

    /**
     * Builds extras for starting this screen; cancelable true opens the password panel and false
     * the code panel.
     */
    public static Bundle newArguments(boolean cancelable) {
        Bundle args = new Bundle();
        args.putBoolean(EXTRA_CANCELABLE, cancelable);
        return args;
    }

    @Override
    public int getLayoutId() {
        return R.layout.app_activity_login_phone_and_password;
    }

    @Override
    public int getStatusBarResId() {
        return R.id.vw_status;
    }

    @Override
    public void initBeforeView(Bundle savedInstanceState) {
        super.initBeforeView(savedInstanceState);
        // 优先使用 savedInstanceState 的参数，只在系统第一次启动的时候用 extras
        if (savedInstanceState == null) {
            savedInstanceState = getIntent().getExtras();
        }
        if (savedInstanceState != null) {
            passwordLogin = savedInstanceState.getBoolean(EXTRA_CANCELABLE);
        }
    }

    /**
     * Requests an SMS code for the trimmed verify-panel phone. Results are observed on the main
     * thread and disposed at ON_DESTROY, so neither callback runs on a destroyed activity. The
     * phone read here is passed to both callbacks, so later edits to the field do not change where
     * the code went.
     */
    public final void requestVerifyCode() {
        // Each stop() here is matched by the start() in hideLoadingAfterSend through doFinally,
        // which runs whether the request succeeds, fails or is disposed.
        ServiceLocator.getInstance(Startable.class).stop();

        String phone = verifyPhoneEdit.getText().toString().trim();
        ConfigManager.getInstance().sendVerifyCode(phone, null, null)
                .observeOn(AndroidSchedulers.mainThread())
                .doFinally(LoginPhoneAndPasswordActivity::hideLoadingAfterSend)
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                .subscribe(verifyBean -> onCodeSent(phone, verifyBean), throwable -> onRequestError(phone, throwable));
    }

    /**
     * Returns early when the value is unchanged, so the checkbox image is only reloaded on a real
     * change; otherwise it loads the ok or no image into agreeCheckBox.
     */
    public final void setAgreed(boolean agreed) {
        if (this.agreed == agreed) {
            return;
        }
        this.agreed = agreed;
        ImageLoader
                .getInstance()
                .loadResourceImage(
                        this,
                        agreed ? R.mipmap.app_login_is_agree_ok_start : R.mipmap.app_login_is_agree_no_start,
                        agreeCheckBox,
                        null
                );
    }

    @Override
    public void setWindowBackground(Bundle savedInstanceState) {
        super.setWindowBackground(savedInstanceState);
        loginLayout = findViewById(R.id.ll_login);
        verifyLayout = findViewById(R.id.ll_verify);
        agreeCheckBox = findViewById(R.id.iv_is_agree);
        titleText = findViewById(R.id.tv_title);
        // Fields inside each panel are looked up from that panel's layout rather than the whole
        // window.
        phoneEdit = loginLayout.findViewById(R.id.et_login_phone);
        passwordEdit = loginLayout.findViewById(R.id.et_login_password);
        passwordVisibleButton = loginLayout.findViewById(R.id.ibtn_login_password_visible);
        forgetPasswordButton = loginLayout.findViewById(R.id.btn_forget_password);
        loginButton = loginLayout.findViewById(R.id.btn_login);
        verifyLoginText = loginLayout.findViewById(R.id.tv_verify_login);
        verifyPhoneEdit = verifyLayout.findViewById(R.id.et_very_phone);
        verifyCodeButton = verifyLayout.findViewById(R.id.btn_get_verify_code);
        passwordLoginText = verifyLayout.findViewById(R.id.tv_password_login);
        qqButton = findViewById(R.id.iv_login_qq);
        wxButton = findViewById(R.id.iv_login_wx);
        userAgreementText = findViewById(R.id.tv_login_user_agreement);
        privacyPolicyText = findViewById(R.id.tv_login_user_privacy);
        //qq登录
        qqButton.setVisibility(View.GONE);
        // 微信登录
        boolean enableThirdLogin = ServiceLocator.getInstance(ConfigProvider.class).getLocalConfig().getEnableThirdLogin();
        if (enableThirdLogin) {
            wxButton.setVisibility(View.VISIBLE);
        } else {
            wxButton.setVisibility(View.GONE);
        }
        // The cached server config sets the final WeChat button visibility. It is gone only when a
        // config is cached and its flag is Boolean.FALSE; a null config or a null or true flag
        // shows it. Boolean.FALSE.equals avoids unboxing a null flag.
        ConfigBean config = ConfigCache.getInstance().getConfig();
        if (config != null && Boolean.FALSE.equals(config.getWxLogin())) {
            wxButton.setVisibility(View.GONE);
        } else {
            wxButton.setVisibility(View.VISIBLE);
        }
        // The phone and password watchers both call refreshLoginButton after each edit, so the
        // button tracks the two fields together.
        phoneEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                refreshLoginButton();
            }
        });
        passwordEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                refreshLoginButton();
            }
        });
        passwordVisibleButton.setOnClickListener(this::onTogglePasswordVisible);
        forgetPasswordButton.setOnClickListener(new PhonePasswordClickFive(this));
        loginButton.setOnClickListener(new PhonePasswordClickSix(this));
        verifyLoginText.setOnClickListener(new PhonePasswordClickSeven(this));
        // Re-evaluates the code button after each edit of the verify-panel phone.
        verifyPhoneEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                refreshVerifyButton();
            }
        });
        verifyCodeButton.setOnClickListener(new PhonePasswordClickEight(this));
        verifyCodeButton.setLongClickable(true);//实现长按监听
        //按钮长按监听
        verifyCodeButton.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                //跳转到验证码登录界面；
                String phone = verifyPhoneEdit.getText().toString().trim();
                ActivityNavigator.getInstance().openLoginCode(LoginPhoneAndPasswordActivity.this, phone);
                return true;
            }
        });//长按监听结束；
        passwordLoginText.setOnClickListener(new PhonePasswordClickNine(this));
        qqButton.setOnClickListener(new PhonePasswordClickTen(this));
        wxButton.setOnClickListener(new PhonePasswordClickOne(this));
        userAgreementText.setOnClickListener(new PhonePasswordClickTwo(this));
        privacyPolicyText.setOnClickListener(new PhonePasswordClickThree(this));
        agreeCheckBox.setOnClickListener(new PhonePasswordClickFour(this));
        // Sets the initial button states, since the watchers only fire on later edits.
        refreshLoginButton();
        refreshVerifyButton();

        Log.e("isPasswordLogin", "isPasswordLogin----->" + passwordLogin);
        // passwordLogin picks mode 0 (password) or mode 1 (SMS code) for the first panel shown.
        if (passwordLogin) {
            switchLoginMode(0);
        } else {
            switchLoginMode(1);
        }
    }

    /**
     * Shows one panel and copies the trimmed phone from the other panel's field into it. For
     * example, a number typed on the password panel appears in verifyPhoneEdit after switching to
     * mode 1. Because setText fires the watchers, the target panel's button is refreshed.
     */
    public final void switchLoginMode(int loginMode) {
        this.loginMode = loginMode;
        switch (loginMode) {
            case 0:
                loginLayout.setVisibility(View.VISIBLE);
                verifyLayout.setVisibility(View.GONE);
                String phone = verifyPhoneEdit.getText().toString().trim();
                phoneEdit.setText(phone);
                titleText.setText(R.string.app_login_login_password);
                break;
            case 1:
                loginLayout.setVisibility(View.GONE);
                phone = phoneEdit.getText().toString().trim();
                verifyPhoneEdit.setText(phone);
                verifyLayout.setVisibility(View.VISIBLE);
                titleText.setText(R.string.app_login_by_verify);
                // The title long-press shortcut is attached when the code panel is shown.
                titleText.setOnLongClickListener(this::onTitleLongClick);
                break;
            default:
                Logger.error("Wrong state: " + loginMode);
                break;
        }
    }

    @Override
    public void onLoginCodeVerified(LoginCodeDialog dialog) {
        ServiceLocator.getInstance(TransferCallback.class).onSuccess(getString(R.string.app_login_code_send_success));
        ActivityNavigator.getInstance().openLoginCode(this, dialog.getPhone());
    }

    /**
     * Shows the agreement dialog with clickable links. Only confirming sets agreed and runs
     * confirmFunc; cancelling just dismisses, leaving agreed false and dropping the action.
     */
    public final void showLicenseDialog(Runnable confirmFunc) {
        CommonWhiteDialog dialog = new CommonWhiteDialog(this);
        dialog.setTitleText(getString(R.string.app_license_dialog_title));
        String dialog_content = getString(R.string.app_license_dialog_content);
        SpannableString dialog_spanned_message = new SpannableString(dialog_content);
        String user_agreement = getString(R.string.app_about_us_user_agreement);
        ClickableSpan user_agreement_span = new ClickableSpan() {
            @Override
            public void onClick(View v) {
                // The URL is read from the server config at click time, and the page opens from
                // the current top activity.
                ActivityNavigator.getInstance().openWeb(com.blankj.utilcode.util.ActivityUtils.getTopActivity(), ConfigManager.getInstance().getServerConfig().getData().getUserAgreement(),
                        getString(R.string.app_about_us_user_agreement));
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                // Draws the link text in a fixed color without an underline.
                ds.setColor(Color.parseColor("#7D6EF3"));
                ds.setUnderlineText(false);
            }
        };
        // The span reaches one character before and after the found name. For example, a name of
        // length 4 found at index 5 gets a span over 4 to 10, so one enclosing character on each
        // side is clickable too. Nothing is added if the name is absent (-1).
        int userAgreementIndex = dialog_content.indexOf(user_agreement);
        if (userAgreementIndex != -1) {
            dialog_spanned_message.setSpan(user_agreement_span, userAgreementIndex - 1, userAgreementIndex + user_agreement.length() + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        String privacy_policy = getString(R.string.app_about_us_privacy_policy);
        ClickableSpan privacy_policy_span = new ClickableSpan() {
            @Override
            public void onClick(View v) {
                ActivityNavigator.getInstance().openWeb(com.blankj.utilcode.util.ActivityUtils.getTopActivity(), ConfigManager.getInstance().getServerConfig().getData().getPrivacyPolicy(),
                        getString(R.string.app_about_us_privacy_policy));
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                ds.setColor(Color.parseColor("#7D6EF3"));
                ds.setUnderlineText(false);
            }
        };
        // The privacy link is placed the same way, one character wider on each side of the found
        // name.
        int privacyPolicyIndex = dialog_content.indexOf(privacy_policy);
        if (privacyPolicyIndex != -1) {
            dialog_spanned_message.setSpan(privacy_policy_span, privacyPolicyIndex - 1, privacyPolicyIndex + privacy_policy.length() + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        dialog.setContentText(dialog_spanned_message);
        dialog.setConfirmText(getString(R.string.app_license_dialog_confirm));
        dialog.setCancelText(getString(R.string.app_license_dialog_cancel));
        dialog.setDialogListener(new CommonWhiteDialog.DialogListener() {
            @Override
            public void onConfirm(CommonWhiteDialog dialog) {
                dialog.dismiss();
                setAgreed(true);
                confirmFunc.run();
            }

            @Override
            public void onCancel(CommonWhiteDialog dialog) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * Adds the captcha dialog only if no fragment with TAG_CAPTCHA exists yet.
     */
    public final void showCaptchaDialog(String phone, CaptchaBean captcha) {
        FragmentManager fragmentManager = getSupportFragmentManager();
        if (fragmentManager.findFragmentByTag(TAG_CAPTCHA) == null) {
            // We need to show captcha dialog here.
            LoginCodeDialog.newInstance(phone, captcha).show(getSupportFragmentManager(), TAG_CAPTCHA);
        }
    }

    /**
     * Enables the code button with white text only when StringUtils.isValidPhone accepts the
     * trimmed phone; otherwise it is disabled and uses app_color_white_30.
     */
    public final void refreshVerifyButton() {
        String phone = verifyPhoneEdit.getText().toString().trim();
        if (StringUtils.isValidPhone(phone)) {
            verifyCodeButton.setEnabled(true);
            verifyCodeButton.setTextColor(getResources().getColor(R.color.app_color_white));
        } else {
            verifyCodeButton.setEnabled(false);
            verifyCodeButton.setTextColor(getResources().getColor(R.color.app_color_white_30));
        }
    }

    /**
     * Only checks that the trimmed password is non-empty; onLoginClick applies the full
     * isValidPassword check on click.
     */
    public final void refreshLoginButton() {
        String phone = phoneEdit.getText().toString().trim();
        String password = passwordEdit.getText().toString().trim();
        if (StringUtils.isValidPhone(phone) && !password.isEmpty()) {
            loginButton.setEnabled(true);
            loginButton.setTextColor(getResources().getColor(R.color.app_color_white));
        } else {
            loginButton.setEnabled(false);
            loginButton.setTextColor(getResources().getColor(R.color.app_color_white_30));
        }
    }

    /**
     * Opens the forget-password screen; bindForgetPassword routes to it.
     */
    private void onRegisterClick(View view) {
        ActivityNavigator.getInstance().openForgetPassword(this);
    }

    /**
     * Starts WeChat login through openQuickLogin, behind the agreement dialog when needed.
     */
    private void onQuickLoginClick(View view) {
        if (agreed) {
            this.openQuickLogin();
        } else {
            showLicenseDialog(this::openQuickLogin);
        }
    }

    private void onUserAgreementClick(View view) {
        ServerConfigBean serverConfig = ConfigManager.getInstance().getServerConfig();
        // Skips navigation when the server has no agreement URL, so no empty page opens.
        if (!TextUtils.isEmpty(serverConfig.getData().getUserAgreement())) {
            ActivityNavigator.getInstance().openWeb(this, serverConfig.getData().getUserAgreement(),
                    getString(R.string.app_about_us_user_agreement));
        }
    }

    private void onPrivacyPolicyClick(View view) {
        ServerConfigBean serverConfig = ConfigManager.getInstance().getServerConfig();
        if (!TextUtils.isEmpty(serverConfig.getData().getPrivacyPolicy())) {
            ActivityNavigator.getInstance().openWeb(this, serverConfig.getData().getPrivacyPolicy(),
                    getString(R.string.app_about_us_privacy_policy));
        }
    }

    /**
     * Flips agreement on each checkbox tap; setAgreed updates the image.
     */
    private void onToggleAgreement(View view) {
        setAgreed(!agreed);
    }

    /**
     * Used as the deferred action for the license dialog so the login runs once agreement is
     * confirmed.
     */
    private void loginWithPassword(String phone, String password) {
        RouteManager.getInstance().loginByPassword(this, phone, password);
    }

    /**
     * Validates the phone first, then the password; the first failure shows its message through
     * onProgress and stops. Both values are read once and captured for the deferred lambda.
     */
    private void onLoginClick(View v) {
        String phone = phoneEdit.getText().toString().trim();
        if (!StringUtils.isValidPhone(phone)) {
            ServiceLocator.getInstance(TransferCallback.class).onProgress(R.string.app_login_mobile_wrong);
            return;
        }
        String password = passwordEdit.getText().toString().trim();
        if (!StringUtils.isValidPassword(password)) {
            ServiceLocator.getInstance(TransferCallback.class).onProgress(R.string.app_login_password_wrong);
            return;
        }
        if (!agreed) {
            showLicenseDialog(() -> loginWithPassword(phone, password));
        } else {
            RouteManager.getInstance().loginByPassword(LoginPhoneAndPasswordActivity.this, phone, password);
        }
    }

    /**
     * HideReturnsTransformationMethod shows the password as plain text, and
     * PasswordTransformationMethod masks it again.
     */
    private void onTogglePasswordVisible(View view) {
        if (!passwordVisible) {
            passwordVisibleButton.setImageResource(R.mipmap.app_login_ic_password_visible);
            passwordEdit.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
        } else {
            passwordVisibleButton.setImageResource(R.mipmap.app_login_ic_password_invisible);
            passwordEdit.setTransformationMethod(PasswordTransformationMethod.getInstance());
        }
        passwordVisible = !passwordVisible;
        // Changing the transformation method can move the cursor, so it is put back at the end of
        // the text.
        Editable editable = passwordEdit.getText();
        if (editable != null) {
            Selection.setSelection(editable, editable.length());
        }
    }

    private void onShowVerifyLoginClick(View view) {
        switchLoginMode(1);
    }

    /**
     * Sends the code now if agreed, otherwise after the license dialog is confirmed.
     */
    private void onGetVerifyCodeClick(View view) {
        if (agreed) {
            this.requestVerifyCode();
        } else {
            showLicenseDialog(this::requestVerifyCode);
        }
    }

    private void onShowPasswordLoginClick(View view) {
        switchLoginMode(0);
    }

    /**
     * QQ login follows the same agreement gate as the other login paths.
     */
    private void onQqLoginClick(View view) {
        if (agreed) {
            this.openQqLogin();
        } else {
            showLicenseDialog(this::openQqLogin);
        }
    }

    private void openQqLogin() {
        RouteManager.getInstance().loginByQq(LoginPhoneAndPasswordActivity.this);
    }

    private void openQuickLogin() {
        RouteManager.getInstance().loginByWechat(LoginPhoneAndPasswordActivity.this);
    }

    /**
     * On a successful send, shows the code-sent message and opens the code screen with the phone
     * the request used.
     */
    private void onCodeSent(String mobile, VerifyBean verifyResponse) throws Exception {
        ServiceLocator.getInstance(TransferCallback.class).onSuccess(getString(R.string.app_login_code_send_success));
        ActivityNavigator.getInstance().openLoginCode(this, mobile);
    }

    /**
     * Only an ApiException with code 6 leads to a captcha fetch, with its own stop/start pair and
     * ON_DESTROY disposal. A captcha fetch error and every other error go to onFailure.
     */
    private void onRequestError(String mobile, Throwable throwable) throws Exception {
        if (throwable instanceof ApiException && ((ApiException) throwable).getCode() == 6) {
            ServiceLocator.getInstance(Startable.class).stop();
            ConfigManager.getInstance().getCaptcha()
                    .observeOn(AndroidSchedulers.mainThread())
                    .doFinally(LoginPhoneAndPasswordActivity::hideLoading)
                    .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                    .subscribe(captcha -> retryWithCaptcha(mobile, captcha), ServiceLocator.getInstance(TransferCallback.class)::onFailure);
        } else {
            ServiceLocator.getInstance(TransferCallback.class).onFailure(throwable);
        }
    }

    /**
     * Shows the fetched captcha for the same phone; the retry continues through
     * onLoginCodeVerified.
     */
    private void retryWithCaptcha(String mobile, CaptchaBean captcha) throws Exception {
        showCaptchaDialog(mobile, captcha);
    }

    /**
     * Ends the stop() made in onRequestError before the captcha fetch.
     */
    public static void hideLoading() throws Exception {
        ServiceLocator.getInstance(Startable.class).start();
    }

    /**
     * Ends the stop() made in requestVerifyCode.
     */
    public static void hideLoadingAfterSend() throws Exception {
        ServiceLocator.getInstance(Startable.class).start();
    }

    /**
     * Opens the code screen only for a valid phone. Returning false leaves the long press
     * unconsumed.
     */
    private boolean onTitleLongClick(View view) {
        String phone = verifyPhoneEdit.getText().toString().trim();
        if (StringUtils.isValidPhone(verifyPhoneEdit.getText().toString().trim())) {
            ActivityNavigator.getInstance().openLoginCode(this, phone);
        }
        return false;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putBoolean(EXTRA_CANCELABLE, loginMode == 0);
    }

    /** Entries for the throttled click listeners of ui.login.click: same as the view's own listener. */
    public static void bindWechatLogin(LoginPhoneAndPasswordActivity activity, View view) {
        activity.onQuickLoginClick(view);
    }

    public static void bindVerifyCodeClick(LoginPhoneAndPasswordActivity activity, View view) {
        activity.onGetVerifyCodeClick(view);
    }

    public static void bindPrivacyPolicy(LoginPhoneAndPasswordActivity activity, View view) {
        activity.onPrivacyPolicyClick(view);
    }

    public static void bindToggleAgree(LoginPhoneAndPasswordActivity activity, View view) {
        activity.onToggleAgreement(view);
    }

    public static void bindForgetPassword(LoginPhoneAndPasswordActivity activity, View view) {
        activity.onRegisterClick(view);
    }

    /**
     * bindLoginClick runs the same validation and agreement gate as onLoginClick.
     */
    public static void bindLoginClick(LoginPhoneAndPasswordActivity activity, View view) {
        activity.onLoginClick(view);
    }

    public static void bindVerifyLogin(LoginPhoneAndPasswordActivity activity, View view) {
        activity.onShowVerifyLoginClick(view);
    }

    public static void bindPasswordLogin(LoginPhoneAndPasswordActivity activity, View view) {
        activity.onShowPasswordLoginClick(view);
    }

    public static void bindQqLogin(LoginPhoneAndPasswordActivity activity, View view) {
        activity.onQqLoginClick(view);
    }

    public static void bindUserAgreement(LoginPhoneAndPasswordActivity activity, View view) {
        activity.onUserAgreementClick(view);
    }
}
