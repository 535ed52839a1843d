/*
 * Lets the user write one short line and hands it back to the opening screen as a RESULT_OK
 * result. The type, hint and starting value come from the extras built by createArguments, or from
 * the saved state after a restart. onSaveInstanceState stores the text being edited as the value,
 * so a recreated screen reopens with what was typed. The type sets the length cap and decides
 * whether saving first sends the text to the server. A counter shows the typed length against the
 * cap and is redrawn on every text change.
 */
package com.evdarex.sliao.ui.common;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.evdarex.sliao.ui.widget.CustomActionBar;
import com.lingxinapp.live.R;
import com.uber.autodispose.AutoDispose;
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider;

import app.base.ui.BaseActivity;
import app.im.callbacks.TransferCallback;
import app.locator.ServiceLocator;
import app.api.im.ImExtraApi;
import io.reactivex.android.schedulers.AndroidSchedulers;
import strings.StringUtil;

/**
 * A one-line text editor shared by several screens. The type says what is written:
 * TYPE_SIGN_TAG (8) a new personal tag, handed back to the opener under EXTRA_RESULT;
 * TYPE_QUICK_WORD (9) a new chat quick phrase, saved to the server before the screen closes.
 * The title is the hint given by the opener. Extras: see createArguments. Layout:
 * R.layout.app_activity_common_modify (vw_status, actionbar, et_content, tv_count).
 */
public class CommonModifyActivity extends BaseActivity {

    public static final String EXTRA_TYPE = "modify_type";
    public static final String EXTRA_HINT = "modify_hint";
    public static final String EXTRA_VALUE = "modify_value";
    /** The written text in the result intent. */
    public static final String EXTRA_RESULT = "modify_return_data";

    public static final int TYPE_SIGN_TAG = 8;
    public static final int TYPE_QUICK_WORD = 9;
    public static final int MAX_TAG_LENGTH = 6;
    public static final int MAX_WORD_LENGTH = 30;

    public int type;
    public String hint;
    public String value;
    public CustomActionBar actionBar;
    public EditText contentEdit;
    public TextView countText;

    public static Bundle createArguments(int type, String hint, String value) {
        Bundle bundle = new Bundle();
        bundle.putInt(EXTRA_TYPE, type);
        bundle.putString(EXTRA_HINT, hint);
        bundle.putString(EXTRA_VALUE, value);
        return bundle;
    }

    @Override
    public int getLayoutId() {
        return R.layout.app_activity_common_modify;
    }

    @Override
    public int getStatusBarResId() {
        return R.id.vw_status;
    }

    @Override
    public void initBeforeView(Bundle savedInstanceState) {
        super.initBeforeView(savedInstanceState);
        // Saved state wins over the extras so a recreated screen keeps the edited text. With
        // neither bundle, type stays 0 and hint and value stay null.
        Bundle bundle = savedInstanceState != null ? savedInstanceState : getIntent().getExtras();
        if (bundle != null) {
            type = bundle.getInt(EXTRA_TYPE);
            hint = bundle.getString(EXTRA_HINT);
            value = bundle.getString(EXTRA_VALUE);
        }
    }

    public final int maxLength() {
        // Only TYPE_SIGN_TAG gets 6; every other type, including 0 from missing extras, gets 30.
        return type == TYPE_SIGN_TAG ? MAX_TAG_LENGTH : MAX_WORD_LENGTH;
    }

    @Override
    public void setWindowBackground(Bundle savedInstanceState) {
        super.setWindowBackground(savedInstanceState);
        actionBar = findViewById(R.id.actionbar);
        contentEdit = findViewById(R.id.et_content);
        countText = findViewById(R.id.tv_count);
        actionBar.setTitleAndRightButton(hint == null ? "" : hint, getString(R.string.app_common_save), this::onSaveClick);
        contentEdit.setHint(hint);
        // The filter also applies to setText below, so a starting value longer than the cap is cut
        // and the counter never passes, for example, 6/6.
        contentEdit.setFilters(new InputFilter[]{new InputFilter.LengthFilter(maxLength())});
        contentEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                showCount();
            }
        });
        // setText fires afterTextChanged, and the cursor is then put after the last character.
        if (value != null) {
            contentEdit.setText(value);
            contentEdit.setSelection(contentEdit.length());
        }
        // With no starting value no change fires, so this call shows 0/cap, for example 0/30.
        showCount();
    }

    public final void showCount() {
        countText.setText(contentEdit.length() + "/" + maxLength());
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt(EXTRA_TYPE, type);
        outState.putString(EXTRA_HINT, hint);
        // contentEdit is still null if state is saved before the views are found; the value read
        // at start is then kept.
        outState.putString(EXTRA_VALUE, contentEdit == null ? value : contentEdit.getText().toString());
    }

    private void onSaveClick(View view) {
        // Trimmed, so text of only spaces counts as empty and edge spaces are never returned.
        String text = contentEdit.getText().toString().trim();
        if (StringUtil.isEmpty(text)) {
            ServiceLocator.getInstance(TransferCallback.class).onProgress(R.string.app_common_modify_empty);
            return;
        }
        // The screen closes only after the server accepts the phrase; on error onFailure runs and
        // the screen stays open for another try, and AutoDispose drops a reply that arrives after
        // the screen is gone.
        if (type == TYPE_QUICK_WORD) {
            ImExtraApi.addOftenWord(text)
                    .observeOn(AndroidSchedulers.mainThread())
                    .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this)))
                    .subscribe(response -> finishWith(text), ServiceLocator.getInstance(TransferCallback.class)::onFailure);
        } else {
            finishWith(text);
        }
    }

    public final void finishWith(String text) {
        Intent data = new Intent();
        data.putExtra(EXTRA_RESULT, text);
        // The opener reads the trimmed text under EXTRA_RESULT.
        setResult(RESULT_OK, data);
        finish();
    }
}
