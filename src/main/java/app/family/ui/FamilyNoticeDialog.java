/*
 * Dialog that shows a family announcement passed to newInstance and closes on a throttled confirm
 * click. The text travels in the arguments under "family_notice" and is read back in
 * onViewCreated. onStart gives the window a wrap-content, centred, dimmed style with the uikit
 * dialog animation. The confirm button's NoticeConfirmClickListener calls the static
 * onConfirmClick, which reaches the private dismissDialog.
 */
package app.family.ui;

import android.app.Dialog;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.lingxinapp.live.R;

import java.util.Objects;

/**
 * 查看公会公告
 */
public class FamilyNoticeDialog extends DialogFragment {

    /**
     * Fragment recreation calls this no-argument constructor, so the notice is passed only through
     * arguments.
     */
    public FamilyNoticeDialog() {

    }

    @NonNull
    public static FamilyNoticeDialog newInstance(String notice) {
        FamilyNoticeDialog dialog = new FamilyNoticeDialog();
        Bundle bundle = new Bundle();
        // This key must match the one onViewCreated reads, or the dialog shows no text.
        bundle.putString("family_notice", notice);
        dialog.setArguments(bundle);
        return dialog;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.app_dialog_family_notice, container);
    }

    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        // Fails fast with a NullPointerException when the fragment is not shown as a dialog.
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

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Bundle arguments = requireArguments();
        // Null when newInstance received null or the key is missing; TextView.setText then shows
        // empty text.
        final String notice = arguments.getString("family_notice");

        view.findViewById(R.id.btn_confirm).setOnClickListener(new NoticeConfirmClickListener(this));

        TextView contextTv = view.findViewById(R.id.tv_context);
        contextTv.setText(notice);

    }

    public static void onConfirmClick(FamilyNoticeDialog fragment, View view) { fragment.dismissDialog(view); }

    /**
     * Closes the whole dialog whichever view was clicked.
     */
    private void dismissDialog(View view) { dismiss(); }

}
