/*
 * Collects a four-digit youth mode password in two passes of the same screen, and the type extra
 * picks the pass: type 0 takes the first entry, and any other value asks for it again and
 * compares. initBeforeView restores type and password from saved state or the launch extras, and
 * setWindowBackground then sets up the views for that pass. The throttled click class calls back
 * into onConfirmClick, which runs submitPassword. A matching confirmation is stored through
 * ConfigManager and then youth mode is opened.
 */
package com.evdarex.sliao.ui.mine;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import listener.OnVerificationCodeChangedListener;

import app.base.ui.BaseActivity;
import app.im.callbacks.TransferCallback;
import app.locator.ServiceLocator;
import app.navigation.ActivityNavigator;
import app.notice.ConfigManager;

import com.lingxinapp.live.R;
import com.evdarex.sliao.ui.widget.CustomActionBar;
import com.evdarex.uikit.view.VerificationCodeEditText;

import java.util.Objects;
import app.mine.click.SetYouthModePwdClick;

public class SetYouthModePwdActivity extends BaseActivity {

    /**
     * Both keys start with the class name so they cannot clash with other extras; createArguments,
     * initBeforeView and onSaveInstanceState all use these same two keys.
     */
    public static final String EXTRA_TYPE = SetYouthModePwdActivity.class.getName() + ".type";
    public static final String EXTRA_PASSWORD = SetYouthModePwdActivity.class.getName() + ".password";

    public CustomActionBar actionBar;
    public VerificationCodeEditText codeEditText;
    public Button btnNext;
    public TextView tvConfirmContent;
    /**
     * 0 means the first-entry pass and any other value means the confirmation pass; password holds
     * the first entry and is read only in the confirmation pass.
     */
    public int type;
    public String password;

    public static Bundle createArguments(int type, String password) {
        Bundle args = new Bundle();
        args.putInt(EXTRA_TYPE, type);
        args.putString(EXTRA_PASSWORD, password);
        return args;
    }

    @Override
    public int getLayoutId() {
        return R.layout.app_activity_set_youth_mode_pwd;
    }

    @Override
    public int getStatusBarResId() {
        return R.id.vw_status;
    }

    @Override
    public void initBeforeView(Bundle savedInstanceState) {
        super.initBeforeView(savedInstanceState);
        // Saved state wins over the launch extras so a recreated screen keeps its pass; one of
        // them must exist, since a null bundle here throws NullPointerException. A missing type
        // key reads as 0, the first pass.
        Bundle args = savedInstanceState != null ? savedInstanceState : getIntent().getExtras();
        type = args.getInt(EXTRA_TYPE);
        password = args.getString(EXTRA_PASSWORD);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt(EXTRA_TYPE, type);
        outState.putString(EXTRA_PASSWORD, password);
    }

    @Override
    public void setWindowBackground(Bundle savedInstanceState) {
        super.setWindowBackground(savedInstanceState);
        actionBar = findViewById(R.id.actionbar);
        codeEditText = findViewById(R.id.vet_code);
        btnNext = findViewById(R.id.btn_next);
        tvConfirmContent = findViewById(R.id.tv_confirm_content);
        // The first pass hides the confirm hint with INVISIBLE, so its space stays in the layout;
        // the confirmation pass masks the digits and shows the hint.
        if (type == 0) {
            btnNext.setText(R.string.app_mine_setting_youth_mode_next);
            tvConfirmContent.setVisibility(View.INVISIBLE);
            actionBar.setStyle(getString(R.string.app_teen_pwd_title));
        } else {
            btnNext.setText(R.string.app_mine_setting_youth_mode_open);
            codeEditText.setPassWord(true);
            tvConfirmContent.setVisibility(View.VISIBLE);

            actionBar.setStyle(getString(R.string.app_teen_confirm_pwd));
        }

        codeEditText.setOnVerificationCodeChangedListener(new OnVerificationCodeChangedListener() {
            @Override
            public void onInputCompleted(CharSequence s) {
                btnNext.setEnabled(true);
                btnNext.setBackgroundResource(R.drawable.app_new_btn_bg);
            }

            @Override
            public void onCodeChanged(CharSequence s, int start, int before, int count) {
                // Fewer than four characters disables the button: deleting one digit from a full
                // code of four leaves three and greys it out. Only onInputCompleted enables it
                // again.
                if (s.length() < 4) {
                    btnNext.setEnabled(false);
                    btnNext.setBackgroundResource(R.drawable.app_new_btn_bg_gray);
                }
            }
        });

        btnNext.setOnClickListener(new SetYouthModePwdClick(this));
    }

    private void submitPassword(View view) {
        // In the confirmation pass the new input must equal the first entry exactly; the store
        // call reports success as a boolean, and each outcome shows its own message or opens youth
        // mode.
        if (type != 0) {
            if (password.equals(Objects.requireNonNull(codeEditText.getText()).toString())) {
                if (ConfigManager.getInstance().setYouthModePassword(password)) {
                    ActivityNavigator.getInstance().openYouthMode(this);
                } else {
                    ServiceLocator.getInstance(TransferCallback.class).onProgress(R.string.app_teen_open_failed);
                }
            } else {
                ServiceLocator.getInstance(TransferCallback.class).onProgress(R.string.app_teen_password_confirm_failed);
            }
        } else {
            // The first pass stores nothing and hands the typed code to the navigator.
            ActivityNavigator.getInstance().openSetYouthModePassword(this, Objects.requireNonNull(codeEditText.getText()).toString());
        }

    }

    // Static entry points of the throttled click classes (one per button).

    public static void onConfirmClick(SetYouthModePwdActivity activity, View view) {
        // Static so the click class can reach the private submitPassword; the view is passed along
        // unused.
        activity.submitPassword(view);
    }
}
