/*
 * Forwards clicks to InputDialogFragment.handleSecondClick for the held fragment. Each click is
 * first passed to ClickThrottleHelper.performThrottledClick, and the forwarding itself sits in
 * onThrottleClick.
 */
package app.dialog;

import android.view.View;

import app.media.ClickThrottleHelper;
import app.media.ClickThrottleListener;

public final class ClickDelegateSecondListener implements ClickThrottleListener {
	public final InputDialogFragment delegate;

	public ClickDelegateSecondListener(InputDialogFragment delegate) {
		this.delegate = delegate;
	}

	@Override
	public int getThrottleInterval() {
		// No interval is fixed in this class; the helper is asked for it with this listener.
		return ClickThrottleHelper.getThrottleInterval(this);
	}

	@Override
	public void onClick(View v) {
		ClickThrottleHelper.performThrottledClick(this, v);
	}

	@Override
	public final void onThrottleClick(View v) {
		InputDialogFragment.handleSecondClick(delegate, v);
	}
}
