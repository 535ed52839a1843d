/*
 * Routes clicks to MsgOptPopup.handleSecondClick for the held popup. Clicks pass through
 * ClickThrottleHelper.performThrottledClick first, and onThrottleClick holds the call.
 */
package app.dialog;

import android.view.View;

import com.evdarex.sliao.ui.widget.MsgOptPopup;

import app.media.ClickThrottleHelper;
import app.media.ClickThrottleListener;

public final class MsgOptPopupSecondClickListener implements ClickThrottleListener {
	public final MsgOptPopup popup;

	public MsgOptPopupSecondClickListener(MsgOptPopup popup) {
		this.popup = popup;
	}

	@Override
	public int getThrottleInterval() {
		// The interval comes from ClickThrottleHelper for this listener, not from this class.
		return ClickThrottleHelper.getThrottleInterval(this);
	}

	@Override
	public void onClick(View v) {
		ClickThrottleHelper.performThrottledClick(this, v);
	}

	@Override
	public final void onThrottleClick(View v) {
		MsgOptPopup.handleSecondClick(popup, v);
	}
}
