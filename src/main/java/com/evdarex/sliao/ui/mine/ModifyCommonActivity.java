/*
 * Provides one single-line text editor screen that is reused for three profile fields, chosen by
 * an integer type in its arguments: 0 nickname, 1 signature, 2 occupation. createArguments packs
 * the type, title and initial value. initBeforeView reads them back from the saved state or the
 * intent extras, and onSaveInstanceState writes the same keys so a recreated screen gets them
 * again. setWindowBackground then sets the hint, length cap and save button for that type. A save
 * tap reaches onSaveClick, which routes by type to a save method; that method trims and checks the
 * text, sends only that field to the user repository and closes the screen on success.
 */
package com.evdarex.sliao.ui.mine;

import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.lingxinapp.live.R;
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider;
import com.evdarex.sliao.ui.widget.CustomActionBar;

import app.base.ui.BaseActivity;
import app.im.callbacks.TransferCallback;
import app.locator.ServiceLocator;
import app.notice.UserManager;
import io.reactivex.android.schedulers.AndroidSchedulers;

import util.EmptyChecker;

import com.uber.autodispose.AutoDispose;

import common.SensitiveWordFilter;
import app.mine.click.ModifyCommonClick;
import app.mine.click.ModifyCommonClick2;

public class ModifyCommonActivity extends BaseActivity {

    //区别修改界面的类型 昵称、个性签名、职业
    public static final String EXTRA_TYPE = ModifyCommonActivity.class.getName() + ".Type";
    public static final String EXTRA_TITLE = ModifyCommonActivity.class.getName() + ".title";
    //初始化数据
    public static final String EXTRA_DATA = ModifyCommonActivity.class.getName() + ".data";

    public CustomActionBar actionBar;
    public EditText inputEdit;
    public ImageView clearIcon;

    /**
     * Selects the field being edited. Only 0, 1 and 2 get a save button, hint and length cap; any
     * other value leaves those unset, and save taps then do nothing.
     */
    public int type;
    public String title;
    /**
     * Text prefilled into the editor; when null the field starts empty.
     */
    public String initialValue;

    /**
     * Builds the extras this screen reads. With no saved state, initBeforeView takes all three
     * keys from getIntent().getExtras(), so the screen must be started with a Bundle like this
     * one.
     */
    public static Bundle createArguments(int type, String title, String initialValue) {
        Bundle bundle = new Bundle();

        bundle.putInt(EXTRA_TYPE, type);
        bundle.putString(EXTRA_DATA, initialValue);
        bundle.putString(EXTRA_TITLE, title);
        return bundle;
    }

    @Override
    public void initBeforeView(Bundle savedInstanceState) {
        super.initBeforeView(savedInstanceState);
        Bundle bundle;
        // After recreation the saved state takes precedence over the intent, so the values written
        // in onSaveInstanceState are the ones used.
        if (savedInstanceState != null) {
            bundle = savedInstanceState;
        } else {
            bundle = getIntent().getExtras();
        }
        // Bundle.getInt returns 0 when the key is absent, which selects the nickname setup.
        type = bundle.getInt(EXTRA_TYPE);
        initialValue = bundle.getString(EXTRA_DATA);
        title = bundle.getString(EXTRA_TITLE);
    }

    @Override
    public int getLayoutId() {
        return R.layout.app_activity_modify_nickname;
    }

    @Override
    public int getStatusBarResId() {
        return R.id.vw_status;
    }

    @Override
    public void setWindowBackground(Bundle savedInstanceState) {
        super.setWindowBackground(savedInstanceState);
        actionBar = findViewById(R.id.actionbar);
        // The back arrow goes through ModifyCommonClick2, which ends in onBackClick.
        actionBar.setBackClickListener(new ModifyCommonClick2(this));
        inputEdit = findViewById(R.id.et_modify_name);
        clearIcon = findViewById(R.id.iv_clear);
        // The views must be looked up before this switch, because every branch configures
        // actionBar and inputEdit.
        switch (type) {
            case 0://昵称
                // The save listener leads to onSaveClick, which dispatches on this same type
                // value.
                actionBar.setTitleAndRightButton(title, getString(R.string.app_common_save), new ModifyCommonClick(this));
                inputEdit.setHint(R.string.app_mine_modify_nickname_input);
                // Nicknames are capped at 8 characters; the signature and occupation branches use
                // 20.
                inputEdit.setFilters(new InputFilter[]{new InputFilter.LengthFilter(8)});
                if (initialValue != null) {
                    inputEdit.setText(initialValue);
                    // The length filter also applies to setText, so a longer initial value is cut
                    // short. The clamp keeps the cursor in range: a 12-character value shows as 8
                    // characters with the cursor at 8.
                    inputEdit.setSelection(Math.min(initialValue.length(), 8));
                }
                break;
            case 1://个性签名
                actionBar.setTitleAndRightButton(title, getString(R.string.app_common_save), new ModifyCommonClick(this));
                inputEdit.setHint(R.string.app_mine_modify_sign_input);
                inputEdit.setFilters(new InputFilter[]{new InputFilter.LengthFilter(20)});
                if (initialValue != null) {
                    inputEdit.setText(initialValue);
                    inputEdit.setSelection(Math.min(initialValue.length(), 20));
                }
                break;
            case 2://职业
                actionBar.setTitleAndRightButton(title, getString(R.string.app_common_save), new ModifyCommonClick(this));
                inputEdit.setHint(R.string.app_mine_modify_occupation_input);
                inputEdit.setFilters(new InputFilter[]{new InputFilter.LengthFilter(20)});
                if (initialValue != null) {
                    inputEdit.setText(initialValue);
                    inputEdit.setSelection(Math.min(initialValue.length(), 20));
                }
                break;
        }
        // Runs after the prefill, so the clear icon's first visibility matches the text already in
        // the field.
        bindClearButton(inputEdit, clearIcon);
    }

    /**
     * Shows clearView only while input holds text, and makes a tap on it empty the field. The
     * watcher keeps visibility in step with every later edit, including the clear itself, which
     * leaves length 0 and hides the icon.
     */
    public void bindClearButton(EditText input, View clearView) {
        if (TextUtils.isEmpty(input.getText().toString())) {
            clearView.setVisibility(View.INVISIBLE);
        } else {
            clearView.setVisibility(View.VISIBLE);
        }
        clearView.setOnClickListener(v -> {
            input.setText("");
            // Keeps the field focused after clearing, so typing can resume at once.
            input.requestFocusFromTouch();
        });

        input.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (s.length() == 0) {
                    clearView.setVisibility(View.INVISIBLE);
                } else {
                    clearView.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    /**
     * Trims first, so input made only of spaces counts as empty and shows the input hint instead
     * of saving.
     */
    public final void saveNickname() {
        String nickname = this.inputEdit.getText().toString().trim();
        if (EmptyChecker.isEmpty(nickname)) {
            ServiceLocator.getInstance(TransferCallback.class)
                    .onProgress(R.string.app_mine_modify_nickname_input);
            return;
        }

        // Only the nickname goes through the sensitive-word check; signature and occupation skip
        // it.
        if (SensitiveWordFilter.getInstance().contains(nickname)) {
            ServiceLocator.getInstance(TransferCallback.class).onProgress(R.string.app_common_input_sensitive_word);
            return;
        }

        // The nickname goes in the first argument of updateUserInfo and every other slot is null.
        // The result is observed on the main thread and tied to this activity's lifecycle, so the
        // callbacks stop once the screen is torn down.
        UserManager.getRepository()
                .updateUserInfo(nickname, null, null, null, null, null, null, null)
                .observeOn(AndroidSchedulers.mainThread())
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this)))
                .subscribe(this::onNicknameSaved,
                        ServiceLocator.getInstance(TransferCallback.class)::onFailure);
    }

    /**
     * Follows the same flow as saveNickname, but with no sensitive-word check; the trimmed text
     * goes in the fourth argument of updateUserInfo.
     */
    public final void saveSign() {
        String sign = this.inputEdit.getText().toString().trim();
        if (EmptyChecker.isEmpty(sign)) {
            ServiceLocator.getInstance(TransferCallback.class).onProgress(R.string.app_mine_modify_sign_input);
            return;
        }
        //上传个性签名,直接调修改自己个人信息的接口
        UserManager.getRepository().updateUserInfo(null, null,
                null, sign, null, null, null, null)
                .observeOn(AndroidSchedulers.mainThread())
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this)))
                .subscribe(this::onSignSaved, ServiceLocator.getInstance(TransferCallback.class)::onFailure);
    }

    /**
     * Follows the same flow as saveSign; the trimmed text goes in the seventh argument of
     * updateUserInfo.
     */
    public final void saveOccupation() {
        String occupation = this.inputEdit.getText().toString().trim();
        if (EmptyChecker.isEmpty(occupation)) {
            ServiceLocator.getInstance(TransferCallback.class).onProgress(R.string.app_mine_modify_occupation_input);
            return;
        }
        //上传职业,直接调修改自己个人信息的接口
        UserManager.getRepository().updateUserInfo(null, null,
                null, null, null, null, occupation, null)
                .observeOn(AndroidSchedulers.mainThread())
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this)))
                .subscribe(this::onOccupationSaved, ServiceLocator.getInstance(TransferCallback.class)::onFailure);
    }

    /**
     * Finishes on any emitted value without looking at the Boolean, so only an error, reported
     * through onFailure, keeps the screen open.
     */
    private void onNicknameSaved(Boolean isSaved) throws Exception {
        finish();
    }

    private void onSignSaved(Boolean isSaved) throws Exception {
        finish();
    }

    private void onOccupationSaved(Boolean isSaved) throws Exception {
        finish();
    }


    private void onSignSaveClicked(View view) {
        saveSign();
    }

    private void onNicknameSaveClicked(View view) {
        saveNickname();
    }

    private void onOccupationSaveClicked(View view) {
        saveOccupation();
    }

    /**
     * Stores the three values under the same keys that initBeforeView reads, so the type, title
     * and prefill survive recreation.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt(EXTRA_TYPE, type);
        outState.putString(EXTRA_DATA, initialValue);
        outState.putString(EXTRA_TITLE, title);
    }

    // Static entry points of the throttled click classes (one per button).

    /** ModifyCommonClick2 (back button). */
    public static void onBackClick(ModifyCommonActivity activity, View view) {
        activity.onBackPressed();
    }

    /** ModifyCommonClick (save): saves the field this screen edits (type 0 nickname, 1 sign, 2 occupation). */
    public static void onSaveClick(ModifyCommonActivity activity, View view) {
        // Dispatches on the type fixed at creation; an unknown type falls to default and does
        // nothing.
        switch (activity.type) {
            case 0:
                activity.onNicknameSaveClicked(view);
                break;
            case 1:
                activity.onSignSaveClicked(view);
                break;
            case 2:
                activity.onOccupationSaveClicked(view);
                break;
            default:
                break;
        }
    }

    /** ModifyCommonClick3 (clear icon): empties the input. */
    public static void onClearClick(ModifyCommonActivity activity, View view) {
        activity.inputEdit.setText("");
        activity.inputEdit.requestFocusFromTouch();
    }
}
