/*
 * Lets a user set a password by typing it twice. Every edit to either field recomputes whether the
 * confirm button is enabled, and the eye icons switch each field between masked and plain text.
 * All clicks go through ClickThrottleHelper, and onThrottleClick dispatches them by view id. On
 * confirm, validateInput must pass before submitPwd sends the trimmed password, and the screen
 * closes only when the server result is true.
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

import app.base.ui.BaseActivity;
import app.im.callbacks.TransferCallback;
import com.lingxinapp.live.R;
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider;
import com.evdarex.sliao.ui.widget.CustomActionBar;
import com.evdarex.sliao.util.ValidateUtils;
import com.blankj.utilcode.util.StringUtils;
import app.locator.ServiceLocator;
import app.notice.UserManager;
import app.media.ClickThrottleHelper;
import app.media.ClickThrottleListener;
import app.media.ImageLoader;
import com.uber.autodispose.AutoDispose;
import io.reactivex.android.schedulers.AndroidSchedulers;

public class SetPwdActivity extends BaseActivity implements ClickThrottleListener {
    public CustomActionBar actionBar;
    public EditText setPwdInput;
    public ImageView setPwdEyeIcon;
    public EditText confirmPwdInput;
    public ImageView confirmPwdEyeIcon;
    public Button confirmButton;

    /**
     * Both flags start false; each eye tap flips one flag and togglePwdVisibility applies it, so
     * the first tap shows plain text.
     */
    public boolean setPwdVisible;
    public boolean confirmPwdVisible;

    @Override
    public int getLayoutId() {
        return R.layout.app_activity_set_pwd;
    }

    @Override
    public int getStatusBarResId() {
        return R.id.vw_status;
    }

    @Override
    public void setWindowBackground(Bundle savedInstanceState) {
        super.setWindowBackground(savedInstanceState);
        actionBar = findViewById(R.id.actionbar);
        setPwdInput = findViewById(R.id.et_set_pwd);
        setPwdEyeIcon = findViewById(R.id.iv_set_pwd);
        confirmPwdInput = findViewById(R.id.et_confirm_pwd);
        confirmPwdEyeIcon = findViewById(R.id.iv_confirm_pwd);
        confirmButton = findViewById(R.id.btn_confirm);

        // The activity handles all three clicks itself; onClick only hands them to the throttle
        // helper.
        setPwdEyeIcon.setOnClickListener(this);
        confirmPwdEyeIcon.setOnClickListener(this);
        confirmButton.setOnClickListener(this);

        actionBar.setStyle(getString(R.string.app_mine_set_pwd_title));
        setPwdInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Both watchers react after each edit, so the button state always reflects the
                // current contents of both fields.
                onPwdTextChanged(SetPwdActivity.this);
            }
        });
        confirmPwdInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                onPwdTextChanged(SetPwdActivity.this);
            }
        });
    }
    public final boolean validateInput() {
        // Both values are trimmed, so surrounding spaces never count and an input of only spaces
        // fails the empty check. The checks run as empty, then the ValidateUtils rules, then
        // match; only the first failure is toasted, and confirmPwd is checked only for equality.
        String setPwd = setPwdInput.getText().toString().trim();
        String confirmPwd = confirmPwdInput.getText().toString().trim();
        if (StringUtils.isTrimEmpty(setPwd)) {
            ServiceLocator.getInstance(TransferCallback.class).showToast(R.string.app_mine_set_pwd_input_pwd);
            return false;
        }
        if (!ValidateUtils.isPasswordValid(setPwd)) {
            ServiceLocator.getInstance(TransferCallback.class).showToast(R.string.app_mine_modify_pwd_input_limit);
            return false;
        }
        if (!StringUtils.equals(setPwd, confirmPwd)) {
            ServiceLocator.getInstance(TransferCallback.class).showToast(R.string.app_mine_modify_pwd_input_err);
            return false;
        }
        return true;
    }

    public void togglePwdVisibility(boolean visible, EditText et, ImageView eyeIcon) {
        if (visible) {
            ImageLoader.getInstance().loadImage(this, R.mipmap.app_modify_pwd_visible, eyeIcon, null);
            et.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
        } else {
            ImageLoader.getInstance().loadImage(this, R.mipmap.app_modify_pwd_invisible, eyeIcon, null);
            et.setTransformationMethod(PasswordTransformationMethod.getInstance());
        }
        // Switching the transformation method can move the cursor, so it is put back at the end of
        // the text.
        et.setSelection(et.getText().toString().length());
    }

    public final void submitPwd() {
        // Sends the trimmed value, the same one validateInput checked.
        String pwd = setPwdInput.getText().toString().trim();
        UserManager.getInstance().setPassword(pwd)
                .observeOn(AndroidSchedulers.mainThread())
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this)))
                .subscribe(this::onSetPwdResult, ServiceLocator.getInstance(TransferCallback.class)::onFailure);
    }
    private void onSetPwdResult(Boolean result) throws Exception {
        // A false result keeps the screen open with both inputs intact; errors go to
        // TransferCallback instead.
        if (result) {
            finish();
        }
    }
    public final void updateConfirmButton() {
        String pwd = setPwdInput.getText().toString().trim();
        String confirmPwd = confirmPwdInput.getText().toString().trim();
        // Enabled only when both fields hold non-blank text; the rules and the match check are
        // left to validateInput at click time.
        if (!StringUtils.isTrimEmpty(pwd) && !StringUtils.isTrimEmpty(confirmPwd)) {
            confirmButton.setEnabled(true);
            confirmButton.setBackgroundResource(R.mipmap.app_icon_btn_bg_23);
        } else {
            confirmButton.setEnabled(false);
            confirmButton.setBackgroundResource(R.drawable.app_new_btn_bg_gray);
        }
    }

    @Override
    public int getThrottleInterval() {
        return ClickThrottleHelper.getThrottleInterval(this);
    }

    @Override
    public void onClick(View v) {
        // Clicks are handed to ClickThrottleHelper rather than handled here; the id dispatch lives
        // in onThrottleClick.
        ClickThrottleHelper.performThrottledClick(this, v);
    }

    @Override
    public void onThrottleClick(View v) {
        int id = v.getId();
        if (id == R.id.iv_set_pwd) {
            setPwdVisible = !setPwdVisible;
            togglePwdVisibility(setPwdVisible, setPwdInput, setPwdEyeIcon);
        } else if (id == R.id.iv_confirm_pwd) {
            confirmPwdVisible = !confirmPwdVisible;
            togglePwdVisibility(confirmPwdVisible, confirmPwdInput, confirmPwdEyeIcon);
        } else if (id == R.id.btn_confirm) {
            // A failed check has already shown its toast, so nothing is sent.
            if (validateInput()) {
                submitPwd();
            }
        }
    }

    /**
     * 输入框内容变化
     */
    public static void onPwdTextChanged(SetPwdActivity setPwdActivity) {
        // Static bridge used by both text watchers.
        setPwdActivity.updateConfirmButton();
    }
}
