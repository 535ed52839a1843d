/*
 * Click listener that holds one SquareRuleDialog and, on each onThrottleClick, calls
 * SquareRuleDialog.onConfirmClick with it and the clicked view.
 */
package app.square;

import android.view.View;

import app.media.ClickThrottleListener;

public final class SquareRuleDialogClick implements ClickThrottleListener {

	public final SquareRuleDialog dialog;

	public SquareRuleDialogClick(SquareRuleDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public void onThrottleClick(View v) {
		SquareRuleDialog.onConfirmClick(dialog, v);
	}
}
