/*
 * Shows the square rule layout as a centered DialogFragment with one confirm button. onViewCreated
 * attaches a SquareRuleDialogClick to btn_confirm, which calls back into onConfirmClick and
 * dismisses the dialog. onStart restyles the dialog window each time the fragment starts.
 */
package app.square;

import android.app.Dialog;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import androidx.fragment.app.DialogFragment;

import com.lingxinapp.live.R;

import java.util.Objects;

public class SquareRuleDialog extends DialogFragment {

	/**
	 * Static entry point for the click class. It closes the given dialog, and the view is passed
	 * along but not used.
	 */
	public static void onConfirmClick(SquareRuleDialog dialog, View v) {
		dialog.dismissDialog(v);
	}

	private void dismissDialog(View v) {
        dismiss();
    }

	public static SquareRuleDialog newInstance() {
		return new SquareRuleDialog();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.app_dialog_square_rule_explain, container);
	}

	@Override
	public void onStart() {
		super.onStart();
		// Fails at once with NullPointerException if getDialog() gives null, rather than later on the
		// window calls.
		Dialog dialog = Objects.requireNonNull(getDialog());
		Window window = dialog.getWindow();
		window.setWindowAnimations(R.style.uikit_dialog_animation);
		window.setBackgroundDrawableResource(android.R.color.transparent);
		// The size wraps the content, the dim is set to 0.4 on a 0 to 1 scale, and the window is
		// centered. These changes take effect only when passed back through setAttributes.
		WindowManager.LayoutParams layoutParams = window.getAttributes();
		if (layoutParams != null) {
			layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
			layoutParams.width = ViewGroup.LayoutParams.WRAP_CONTENT;
			layoutParams.dimAmount = 0.4f;
			layoutParams.gravity = Gravity.CENTER;
			window.setAttributes(layoutParams);
		}
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		view.findViewById(R.id.btn_confirm).setOnClickListener(new SquareRuleDialogClick(this));
	}
}
