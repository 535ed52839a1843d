/*
 * Forwards clicks to UsbSeecureTipsDialog.handleSecondClick for the held dialog. Raw clicks go to
 * ClickThrottleHelper.performThrottledClick, and onThrottleClick makes the call.
 */
package app.dialog;

import android.view.View;

import com.evdarex.sliao.ui.widget.UsbSeecureTipsDialog;

import app.media.ClickThrottleHelper;
import app.media.ClickThrottleListener;

public final class UsbSeecureTipsSecondClickListener implements ClickThrottleListener {
	public final UsbSeecureTipsDialog dialog;

	public UsbSeecureTipsSecondClickListener(UsbSeecureTipsDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public int getThrottleInterval() {
		// The interval is the helper's value for this listener; this class sets none.
		return ClickThrottleHelper.getThrottleInterval(this);
	}

	@Override
	public void onClick(View v) {
		ClickThrottleHelper.performThrottledClick(this, v);
	}

	@Override
	public final void onThrottleClick(View v) {
		UsbSeecureTipsDialog.handleSecondClick(dialog, v);
	}
}
