/*
 * The login landing activity. initBeforeView reads the extras, and setWindowBackground binds eight
 * listener objects that call back the static onLoginClick methods. The field agreed is shared by
 * the check box toggle and by runAgreed, which gates the WeChat and QQ logins through
 * RouteManager. The agreement and privacy links come from ConfigManager's server config. The phone
 * logins and the forgotten-password page open through ActivityNavigator without checking agreed.
 */
package com.evdarex.sliao.ui.verify;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.evdarex.centralhub.services.config.beans.ServerConfigBean;
import com.evdarex.datacenter.http.exceptions.LoginForbiddenException;
import com.evdarex.sliao.ui.widget.CommonWhiteDialog;
import com.evdarex.sliao.ui.widget.LoginForbiddenDialog;
import com.lingxinapp.live.R;

import app.base.ui.BaseActivity;
import app.media.ImageLoader;
import app.navigation.ActivityNavigator;
import app.notice.ConfigManager;
import app.notification.RouteManager;
import ui.login.click.LoginClickEight;
import ui.login.click.LoginClickFive;
import ui.login.click.LoginClickFour;
import ui.login.click.LoginClickOne;
import ui.login.click.LoginClickSeven;
import ui.login.click.LoginClickSix;
import ui.login.click.LoginClickThree;
import ui.login.click.LoginClickTwo;

/**
 * The login landing page. Its eight actions: 1 password login and 2 SMS-code login (both on the
 * phone login screen), 3 WeChat and 4 QQ login, 5 the user agreement and 6 the privacy policy,
 * 7 the agreement check box, 8 forgotten password. The third-party logins need the agreement;
 * without it the licence prompt asks first. Extras (see createArguments): "forceLogin" (the session ended
 * without the user asking, which is said once) and the details of a refused login, which open
 * LoginForbiddenDialog.
 */
public class LoginActivity extends BaseActivity {

    /**
     * Key read in initBeforeView; createArguments writes it.
     */
    public static final String EXTRA_FORCE_LOGIN = "forceLogin";
    /**
     * Key for the Parcelable refusal details, written by createArguments.
     */
    public static final String EXTRA_FORBIDDEN = "forbiddenData";

    public boolean forceLogin;
    public LoginForbiddenException.Data forbiddenData;
    /**
     * Starts false on each creation of the activity; only the check box and a confirmed licence
     * dialog set it.
     */
    public boolean agreed;
    public ImageView agreeCheckBox;
    public View qqButton;
    public View wxButton;

    /**
     * The data may be null, and then no refusal dialog is shown.
     */
    public static Bundle createArguments(boolean forceLogin, LoginForbiddenException.Data data) {
        Bundle bundle = new Bundle();
        bundle.putBoolean(EXTRA_FORCE_LOGIN, forceLogin);
        bundle.putParcelable(EXTRA_FORBIDDEN, data);
        return bundle;
    }

    @Override
    public int getLayoutId() {
        return R.layout.app_activity_login;
    }

    @Override
    public int getStatusBarResId() {
        return R.id.vw_status;
    }

    @Override
    public void initBeforeView(Bundle savedInstanceState) {
        super.initBeforeView(savedInstanceState);
        Bundle extras = getIntent().getExtras();
        // Without extras, forceLogin stays false and forbiddenData stays null.
        if (extras != null) {
            forceLogin = extras.getBoolean(EXTRA_FORCE_LOGIN, false);
            forbiddenData = extras.getParcelable(EXTRA_FORBIDDEN);
        }
    }

    @Override
    public void setWindowBackground(Bundle savedInstanceState) {
        super.setWindowBackground(savedInstanceState);
        findViewById(R.id.btn_login_password).setOnClickListener(new LoginClickOne(this));
        findViewById(R.id.btn_login_code).setOnClickListener(new LoginClickTwo(this));
        wxButton = findViewById(R.id.iv_login_wx);
        wxButton.setOnClickListener(new LoginClickThree(this));
        qqButton = findViewById(R.id.iv_login_qq);
        qqButton.setOnClickListener(new LoginClickFour(this));
        findViewById(R.id.tv_login_user_agreement).setOnClickListener(new LoginClickFive(this));
        findViewById(R.id.tv_login_user_privacy).setOnClickListener(new LoginClickSix(this));
        agreeCheckBox = findViewById(R.id.iv_is_agree);
        agreeCheckBox.setOnClickListener(new LoginClickSeven(this));
        findViewById(R.id.tv_forget_password).setOnClickListener(new LoginClickEight(this));
        // Draws the check box to match agreed before any tap.
        showAgreement();
        // Only the first creation tells about the ended session or the refused login; a
        // re-created screen does not repeat it.
        if (savedInstanceState == null) {
            if (forceLogin) {
                Toast.makeText(this, R.string.app_login_force_tip, Toast.LENGTH_LONG).show();
            }
            if (forbiddenData != null) {
                new LoginForbiddenDialog(this, forbiddenData).show();
            }
        }
    }

    public final void showAgreement() {
        ImageLoader.getInstance().loadResourceImage(this,
                agreed ? R.mipmap.app_login_is_agree_ok_start : R.mipmap.app_login_is_agree_no_start,
                agreeCheckBox, null);
    }

    /**
     * Runs the action once the agreement is accepted, asking for it first when needed.
     */
    public final void runAgreed(Runnable action) {
        // Already agreed: the action runs at once, with no dialog.
        if (agreed) {
            action.run();
            return;
        }
        CommonWhiteDialog dialog = new CommonWhiteDialog(this);
        dialog.setTitleText(getString(R.string.app_license_dialog_title));
        dialog.setContentText(getString(R.string.app_license_dialog_content));
        dialog.setConfirmText(getString(R.string.app_license_dialog_confirm));
        dialog.setCancelText(getString(R.string.app_license_dialog_cancel));
        dialog.setDialogListener(new CommonWhiteDialog.DialogListener() {
            @Override
            public void onConfirm(CommonWhiteDialog dialog) {
                dialog.dismiss();
                // Confirming also ticks the box, so later third-party taps skip the dialog.
                agreed = true;
                showAgreement();
                action.run();
            }

            @Override
            public void onCancel(CommonWhiteDialog dialog) {
                // Cancelling drops the action and leaves agreed unchanged.
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    public final void openServerPage(String url, int titleRes) {
        // A null or empty URL makes the tap do nothing.
        if (!TextUtils.isEmpty(url)) {
            ActivityNavigator.getInstance().openWeb(this, url, getString(titleRes));
        }
    }

    /** Password login. */
    public static void onLoginClickOne(LoginActivity activity, View view) {
        // The flag selects the mode of the phone login screen: true for password here, false for
        // code below.
        ActivityNavigator.getInstance().openLoginPhoneAndPassword(activity, true);
    }

    /** SMS-code login. */
    public static void onLoginClickTwo(LoginActivity activity, View view) {
        ActivityNavigator.getInstance().openLoginPhoneAndPassword(activity, false);
    }

    /** WeChat login. */
    public static void onLoginClickThree(LoginActivity activity, View view) {
        // The login call is wrapped in a Runnable so it can wait for the licence dialog's
        // confirmation.
        activity.runAgreed(() -> RouteManager.getInstance().loginByWechat(activity));
    }

    /** QQ login. */
    public static void onLoginClickFour(LoginActivity activity, View view) {
        activity.runAgreed(() -> RouteManager.getInstance().loginByQq(activity));
    }

    /** The user agreement. */
    public static void onLoginClickFive(LoginActivity activity, View view) {
        ServerConfigBean config = ConfigManager.getInstance().getServerConfig();
        // With no server config loaded yet, the tap does nothing.
        if (config != null && config.getData() != null) {
            activity.openServerPage(config.getData().getUserAgreement(), R.string.app_about_us_user_agreement);
        }
    }

    /** The privacy policy. */
    public static void onLoginClickSix(LoginActivity activity, View view) {
        ServerConfigBean config = ConfigManager.getInstance().getServerConfig();
        if (config != null && config.getData() != null) {
            activity.openServerPage(config.getData().getPrivacyPolicy(), R.string.app_about_us_privacy_policy);
        }
    }

    /** The agreement check box. */
    public static void onLoginClickSeven(LoginActivity activity, View view) {
        // Toggling only flips the flag and redraws the box; it starts no login.
        activity.agreed = !activity.agreed;
        activity.showAgreement();
    }

    /** Forgotten password. */
    public static void onLoginClickEight(LoginActivity activity, View view) {
        ActivityNavigator.getInstance().openForgetPassword(activity);
    }
}
