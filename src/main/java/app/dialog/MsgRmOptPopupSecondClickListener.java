/*
 * Routes clicks to the static MsgRmOptPopup.handleSecondClick with the stored popup. Each click
 * goes to ClickThrottleHelper.performThrottledClick, and onThrottleClick holds the forwarding.
 */
package app.dialog;

import android.view.View;

import com.evdarex.sliao.ui.widget.MsgRmOptPopup;

import app.media.ClickThrottleHelper;
import app.media.ClickThrottleListener;

public final class MsgRmOptPopupSecondClickListener implements ClickThrottleListener {
	public final MsgRmOptPopup popup;

	public MsgRmOptPopupSecondClickListener(MsgRmOptPopup popup) {
		this.popup = popup;
	}

	@Override
	public int getThrottleInterval() {
		// The interval is the helper's value for this listener; nothing is fixed in this class.
		return ClickThrottleHelper.getThrottleInterval(this);
	}

	@Override
	public void onClick(View v) {
		ClickThrottleHelper.performThrottledClick(this, v);
	}

	@Override
	public final void onThrottleClick(View v) {
		MsgRmOptPopup.handleSecondClick(popup, v);
	}
}
