/*
 * Forwards clicks to InputDialogFragment.handleThirdClick for the held fragment. onClick passes
 * each click to ClickThrottleHelper.performThrottledClick, and onThrottleClick does the
 * forwarding.
 */
package app.dialog;

import android.view.View;

import app.media.ClickThrottleHelper;
import app.media.ClickThrottleListener;

public final class ClickDelegateThirdListener implements ClickThrottleListener {
	public final InputDialogFragment delegate;

	public ClickDelegateThirdListener(InputDialogFragment delegate) {
		this.delegate = delegate;
	}

	@Override
	public int getThrottleInterval() {
		// The interval is whatever the helper returns for this listener; this class sets none.
		return ClickThrottleHelper.getThrottleInterval(this);
	}

	@Override
	public void onClick(View v) {
		ClickThrottleHelper.performThrottledClick(this, v);
	}

	@Override
	public final void onThrottleClick(View v) {
		InputDialogFragment.handleThirdClick(delegate, v);
	}
}
