/*
 * Centered tip dialog whose only action is a confirm button that dismisses it. Window styling is
 * applied in onResume, once the dialog's window exists, and is reapplied on every resume.
 */
package app.chat.input;

import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;

import androidx.fragment.app.DialogFragment;

import com.lingxinapp.live.R;

import java.util.Objects;

public class MessageTipDialog extends DialogFragment {

    public static MessageTipDialog newInstance() {
        return new MessageTipDialog();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.app_dialog_message_tip, container);
    }

    @Override
    public void onResume() {
        super.onResume();
        // requireNonNull throws at once if the fragment has no dialog, for example when it is
        // shown as an embedded fragment.
        final Window window = Objects.requireNonNull(getDialog()).getWindow();
        window.setWindowAnimations(R.style.uikit_dialog_animation);
        // Replaces the default window background, so only the inflated layout is drawn.
        window.setBackgroundDrawableResource(android.R.color.transparent);
        final WindowManager.LayoutParams layoutParams = window.getAttributes();
        if (layoutParams != null) {
            layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            layoutParams.width = ViewGroup.LayoutParams.WRAP_CONTENT;
            // The window is wrap-content sized and centered, and the content behind it is dimmed
            // to half strength.
            layoutParams.dimAmount = 0.5f;
            layoutParams.gravity = Gravity.CENTER;
            window.setAttributes(layoutParams);
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        final Button confirmButton = view.findViewById(R.id.btn_confirm);
        confirmButton.setOnClickListener(new MessageTipConfirmClickListener(this));
    }

    public static void onConfirmClick(MessageTipDialog messageTipDialog, View view) {
        messageTipDialog.dismissDialog(view);
    }

    private void dismissDialog(View view) {
        dismiss();
    }
}
