/*
 * Runs the change-password form, which has three password fields, a show/hide toggle for each and
 * a confirm button. A watcher on every field calls updateConfirmButton, which makes the button
 * clickable only while all three trimmed values pass PasswordValidator. Taps on the toggles and
 * the button go to onClick, which hands them to ClickThrottleHelper; the actions themselves are in
 * onThrottleClick. For the button, validateInputs checks the fields in order and shows the first
 * problem. submitChangePassword then sends the old and new passwords to the user repository, and
 * the screen closes on a true result.
 */
package com.evdarex.sliao.ui.mine;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.lingxinapp.live.R;
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider;
import com.evdarex.sliao.ui.widget.CustomActionBar;
import com.evdarex.sliao.util.PasswordValidator;

import app.base.ui.BaseActivity;
import app.im.callbacks.TransferCallback;
import app.locator.ServiceLocator;
import app.media.ClickThrottleHelper;
import app.media.ClickThrottleListener;
import app.media.ImageLoader;
import app.notice.UserManager;
import io.reactivex.android.schedulers.AndroidSchedulers;

import util.EmptyChecker;

import com.uber.autodispose.AutoDispose;

public class ModifyPwdActivity extends BaseActivity implements ClickThrottleListener {

    public CustomActionBar actionBar;
    public EditText oldPwdEdit;
    public EditText newPwdEdit;
    public EditText confirmPwdEdit;

    public ImageView oldPwdToggle;
    public ImageView newPwdToggle;
    public ImageView confirmPwdToggle;

    public Button confirmButton;
    /**
     * Starts true while the other two flags start false. The first tap on the old-password toggle
     * therefore sets it to false and masks that field, while the first tap on either other toggle
     * reveals its field.
     */
    public boolean oldPwdVisible = true;

    public boolean newPwdVisible;
    public boolean confirmPwdVisible;

    @Override
    public int getLayoutId() {
        return R.layout.app_activity_modify_pwd;
    }

    @Override
    public int getStatusBarResId() {
        return R.id.vw_status;
    }

    @Override
    public void setWindowBackground(Bundle savedInstanceState) {
        super.setWindowBackground(savedInstanceState);
        actionBar = findViewById(R.id.actionbar);
        oldPwdEdit = findViewById(R.id.et_oldpwd);
        newPwdEdit = findViewById(R.id.et_newpwd);
        confirmPwdEdit = findViewById(R.id.et_confirm_newpwd);
        oldPwdToggle = findViewById(R.id.iv_oldpwd);
        newPwdToggle = findViewById(R.id.iv_newpwd);
        confirmPwdToggle = findViewById(R.id.iv_confirm_newpwd);
        confirmButton = findViewById(R.id.btn_confirm);

        // Registering this activity as the listener sends every tap through onClick and the
        // throttle helper.
        oldPwdToggle.setOnClickListener(this);
        newPwdToggle.setOnClickListener(this);
        confirmPwdToggle.setOnClickListener(this);
        confirmButton.setOnClickListener(this);

        actionBar.setStyle(getString(R.string.app_mine_modify_pwd_title));

        // Each of the three watchers re-checks the button after every edit, so its state always
        // follows the latest text of all fields.
        oldPwdEdit.addTextChangedListener(new TextWatcher() {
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

        newPwdEdit.addTextChangedListener(new TextWatcher() {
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

        confirmPwdEdit.addTextChangedListener(new TextWatcher() {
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

    /**
     * Checks in a fixed order and stops at the first failure with its message: old password empty,
     * new password empty, new password failing PasswordValidator, then new password differing from
     * the confirmation. The old password is only checked for being non-empty here, and the
     * confirmation is compared after trimming.
     */
    public final boolean validateInputs() {
        String oldPwd = this.oldPwdEdit.getText().toString().trim();
        String pwd = this.newPwdEdit.getText().toString().trim();
        String confirm = this.confirmPwdEdit.getText().toString().trim();
        if (EmptyChecker.isEmpty(oldPwd)) {
            ServiceLocator.getInstance(TransferCallback.class).onProgress(R.string.app_mine_modify_pwd_input_oldpwd);
            return false;
        }

        if (EmptyChecker.isEmpty(pwd)) {
            ServiceLocator.getInstance(TransferCallback.class).onProgress(R.string.app_mine_modify_pwd_input_newpwd);
            return false;
        }

        if (!PasswordValidator.isValid(pwd)) {
            ServiceLocator.getInstance(TransferCallback.class).onProgress(R.string.app_mine_modify_pwd_input_limit);
            return false;
        }

        if (!EmptyChecker.isEqual(pwd, confirm)) {
            ServiceLocator.getInstance(TransferCallback.class).onProgress(R.string.app_mine_modify_pwd_input_err);
            return false;
        }
        return true;
    }

    /**
     * Applies PasswordValidator to all three fields, the old password included. The button stays
     * grey and unclickable until every field meets that rule, even when only one of them falls
     * short.
     */
    public final void updateConfirmButton() {
        String oldPwd = this.oldPwdEdit.getText().toString().trim();
        String pwd = this.newPwdEdit.getText().toString().trim();
        String confirm = this.confirmPwdEdit.getText().toString().trim();

        if (PasswordValidator.isValid(oldPwd) && PasswordValidator.isValid(pwd) && PasswordValidator.isValid(confirm)) {
            confirmButton.setBackgroundResource(R.mipmap.app_icon_btn_bg_23);
            confirmButton.setClickable(true);
        } else {
            confirmButton.setBackgroundResource(R.drawable.app_new_btn_bg_gray);
            confirmButton.setClickable(false);
        }
    }


    /**
     * When visible is true the text shows plainly with the visible icon; when false it is masked
     * with the invisible icon. Either way the cursor is then placed after the last character.
     */
    public void togglePasswordVisibility(boolean visible, EditText editText, ImageView imageView) {
        if (visible) {
            ImageLoader.getInstance().loadResourceImage(this, R.mipmap.app_modify_pwd_visible, imageView, null);
            editText.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
        } else {
            ImageLoader.getInstance().loadResourceImage(this, R.mipmap.app_modify_pwd_invisible, imageView, null);
            editText.setTransformationMethod(PasswordTransformationMethod.getInstance());
        }
        editText.setSelection(editText.getText().toString().length());
    }

    /**
     * Sends the confirmation field as the new password. validateInputs has already required it to
     * equal the new-password field after trimming, so both hold the same value.
     */
    public final void submitChangePassword() {
        String oldPassword = this.oldPwdEdit.getText().toString().trim();
        String password = this.confirmPwdEdit.getText().toString().trim();
        UserManager.getRepository()
                .changePassword(oldPassword, password)
                .observeOn(AndroidSchedulers.mainThread())
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this)))
                .subscribe(this::onPasswordChanged,
                        ServiceLocator.getInstance(TransferCallback.class)::onFailure);
    }

    /**
     * A false result leaves the screen open with no message. Only true shows the success text and
     * finishes.
     */
    private void onPasswordChanged(Boolean success) throws Exception {
        if (success) {
            ServiceLocator.getInstance(TransferCallback.class)
                    .onProgress(R.string.app_mine_modify_pwd_success);
            finish();
        }
    }

    @Override
    public int getThrottleInterval() {
        return ClickThrottleHelper.getThrottleInterval(this);
    }

    @Override
    public void onClick(View v) {
        // Clicks are not acted on here; they go to the throttle helper, and the per-view actions
        // are in onThrottleClick.
        ClickThrottleHelper.performThrottledClick(this, v);
    }

    @Override
    public void onThrottleClick(View v) {
        // Dispatches on view id. Each toggle flips its own flag first and then applies the new
        // state, so repeated taps alternate between shown and masked.
        int id = v.getId();
        if (id == R.id.iv_oldpwd) {
            oldPwdVisible = !oldPwdVisible;
            togglePasswordVisibility(oldPwdVisible, oldPwdEdit, oldPwdToggle);
        } else if (id == R.id.iv_newpwd) {
            newPwdVisible = !newPwdVisible;
            togglePasswordVisibility(newPwdVisible, newPwdEdit, newPwdToggle);
        } else if (id == R.id.iv_confirm_newpwd) {
            confirmPwdVisible = !confirmPwdVisible;
            togglePasswordVisibility(confirmPwdVisible, confirmPwdEdit, confirmPwdToggle);
        } else if (id == R.id.btn_confirm) {
            // The request is sent only after every validation step passes.
            if (validateInputs()) {
                submitChangePassword();
            }
        }
    }
}
