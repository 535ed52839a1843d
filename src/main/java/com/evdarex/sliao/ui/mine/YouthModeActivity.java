/*
 * Locks the app in youth mode behind a code: back presses are ignored, and the user can only leave
 * by entering a code that ConfigManager accepts. The code field hides its input, and the next
 * button is enabled only once input is complete. A correct code reopens the main screen in a
 * cleared task. A wrong one reports a failure message through TransferCallback.
 */
package com.evdarex.sliao.ui.mine;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import listener.OnVerificationCodeChangedListener;

import com.lingxinapp.live.R;
import com.evdarex.uikit.view.VerificationCodeEditText;

import app.base.ui.BaseActivity;
import app.im.callbacks.TransferCallback;
import app.locator.ServiceLocator;
import app.navigation.ActivityNavigator;
import app.notice.ConfigManager;

import java.util.Objects;
import app.mine.click.YouthModeClick;

/**
 * 青少年模式
 */
public class YouthModeActivity extends BaseActivity{

    public VerificationCodeEditText codeEdit;
    public Button nextButton;

    @Override
    public int getLayoutId() {
        return R.layout.app_activity_youth_mode;
    }

    @Override
    public int getStatusBarResId() {
        return R.id.vw_status;
    }

    @Override
    public void setWindowBackground(Bundle savedInstanceState) {
        super.setWindowBackground(savedInstanceState);
        codeEdit = findViewById(R.id.vet_code);
        nextButton = findViewById(R.id.btn_next);
        codeEdit.setPassWord(true);
        codeEdit.setOnVerificationCodeChangedListener(new OnVerificationCodeChangedListener() {

            @Override
            public void onInputCompleted(CharSequence s) {
                // Enabled and restyled only when the field reports its input complete.
                nextButton.setEnabled(true);
                nextButton.setBackgroundResource(R.drawable.app_new_btn_bg);

            }

            @Override
            public void onCodeChanged(CharSequence s, int start, int before, int count) {
                // Dropping below four characters disables and greys the button again, so a partial
                // code cannot be submitted.
                if (s.length() < 4) {
                    nextButton.setEnabled(false);
                    nextButton.setBackgroundResource(R.drawable.app_new_btn_bg_gray);
                }
            }
        });
        nextButton.setOnClickListener(new YouthModeClick(this));
    }

    // Back navigation is disabled on this screen
    @Override
    public void onBackPressed() {

    }

    private void verifyCodeAndExit(View view) {
        // The typed text is checked as is; requireNonNull throws if the field has no text object.
        if(ConfigManager.getInstance().verifyYouthPassword(Objects.requireNonNull(codeEdit.getText()).toString()))
        {
            // Clearing the task removes this locked screen from the back stack, so the user cannot
            // navigate back to it.
            ActivityNavigator.getInstance().openMainClearTask(this, false);
        } else {
            ServiceLocator.getInstance(TransferCallback.class).onProgress(R.string.app_teen_close_failed);
        }
    }

    // Static entry points of the throttled click classes (one per button).

    /** YouthModeClick (the mode switch button). */
    public static void onToggleClick(YouthModeActivity activity, View view) {
        activity.verifyCodeAndExit(view);
    }
}
