/*
 * Dialog in which a user writes a message and applies to join the family whose id it was created
 * with. newInstance puts the id in the arguments and onCreate reads it back. onStart sizes, dims
 * and centres the window, and onViewCreated attaches a throttled confirm listener that reaches
 * submitApply. If UserManager already reports a joined family, submitApply shows a tip and stops;
 * otherwise it sends the text through ApiClient and observes the result on the main thread.
 * Success shows a tip and dismisses the dialog, while failure goes to the TransferCallback's
 * onFailure.
 */
package app.family.ui;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.lifecycle.Lifecycle;

import com.lingxinapp.live.R;
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider;

import response.ApiResponse;
import app.im.callbacks.TransferCallback;
import app.notice.ApiClient;
import app.notice.UserManager;
import app.locator.ServiceLocator;
import io.reactivex.android.schedulers.AndroidSchedulers;
import com.uber.autodispose.AutoDispose;
import keyboard.KeyboardHelper;

import java.util.Objects;

/**
 * 申请加入公会/家族
 */
public class ApplyJoinFamilyDialog extends DialogFragment {

    /**
     * Set only in onCreate from the arguments, and read by submitApply when the request is sent.
     */
    public long familyId;

    /**
     * The id is stored in the arguments under "family_id", the key onCreate reads back, so both must
     * match.
     */
    @NonNull
    public static ApplyJoinFamilyDialog newInstance(long familyId) {
        ApplyJoinFamilyDialog dialog = new ApplyJoinFamilyDialog();
        Bundle bundle = new Bundle();
        bundle.putLong("family_id", familyId);
        dialog.setArguments(bundle);
        return dialog;
    }

    /**
     * Fragment recreation calls this no-argument constructor, which is why the id travels in
     * arguments rather than constructor parameters.
     */
    public ApplyJoinFamilyDialog() {
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requireArguments throws IllegalStateException when no arguments were set; getLong yields
        // 0 if the key is absent.
        Bundle arguments = requireArguments();
        familyId = arguments.getLong("family_id");
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.app_dialog_apply_join_family, container);
    }

    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        // getDialog is null when the fragment is not shown as a dialog; this fails fast with a
        // NullPointerException before any window setup.
        Objects.requireNonNull(dialog);
        Window window = dialog.getWindow();
        window.setWindowAnimations(R.style.uikit_dialog_animation); // 添加动画
        window.setBackgroundDrawableResource(android.R.color.transparent);
        WindowManager.LayoutParams wlp = window.getAttributes();
        if (wlp != null) {
            wlp.height = ViewGroup.LayoutParams.WRAP_CONTENT;  // 高度自适应内容
            wlp.width = ViewGroup.LayoutParams.WRAP_CONTENT;   // 宽度自适应内容
            wlp.dimAmount = 0.4F;  // 修改背景的透明度
            wlp.gravity = Gravity.CENTER;  // 居中显示
            window.setAttributes(wlp);
        }
    }


    @SuppressLint("ClickableViewAccessibility")
    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // 点击空白处隐藏键盘
        view.setOnTouchListener((v, event) -> {
            KeyboardHelper.hideSoftInput(v);
            return false;
        });

        EditText inputField = view.findViewById(R.id.et_input_context);
        // The listener keeps this dialog and the input field, and its clicks pass through
        // throttling before reaching onConfirmClick.
        view.findViewById(R.id.btn_confirm).setOnClickListener(new ApplyJoinClickListener(this, inputField));

    }

    /**
     * Static bridge that lets the listener class reach the private submitApply.
     */
    public static void onConfirmClick(ApplyJoinFamilyDialog fragment, EditText inputField, View view) {
        fragment.submitApply(inputField, view);
    }

    private void submitApply(EditText inputField, View view) {
        // A user already in a family gets the exists tip, and no request is sent.
        if (UserManager.getInstance().getJoinedFamily() != null) {
            ServiceLocator.getInstance(TransferCallback.class).onProgress(R.string.app_dialog_apply_join_family_tip_exist);
            return;
        }

        // The text is sent as typed; this method does not reject an empty field.
        String context = inputField.getText().toString();
        // AutoDispose ends the subscription at ON_DESTROY, so neither success nor failure is
        // delivered to a destroyed fragment.
        ApiClient.getInstance()
            .applyJoinFamily(familyId, context)
            .observeOn(AndroidSchedulers.mainThread())
            .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
            .subscribe(this::onApplySuccess, ServiceLocator.getInstance(TransferCallback.class)::onFailure);
    }

    /**
     * The response content is not inspected; any emitted value counts as success.
     */
    private void onApplySuccess(ApiResponse familyApiResponse) throws Exception {
        ServiceLocator.getInstance(TransferCallback.class).onProgress(R.string.app_dialog_apply_join_family_tip_success);
        dismiss();
    }

    /**
     * Method-reference form of the touch handler set in onViewCreated: it hides the keyboard for v
     * and returns false so the touch is not consumed.
     */
    public static boolean onTouchHideKeyboard(View v, MotionEvent motionEvent) { KeyboardHelper.hideSoftInput(v); return false; }

}
