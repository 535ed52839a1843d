/*
 * Routes clicks to the static MsgRmOptPopup.handleFirstClick with the stored popup. Raw clicks go
 * to ClickThrottleHelper.performThrottledClick, and onThrottleClick does the forwarding.
 */
package app.dialog;

import android.view.View;

import com.evdarex.sliao.ui.widget.MsgRmOptPopup;

import app.media.ClickThrottleHelper;
import app.media.ClickThrottleListener;

public final class MsgRmOptPopupFirstClickListener implements ClickThrottleListener {
	public final MsgRmOptPopup popup;

	public MsgRmOptPopupFirstClickListener(MsgRmOptPopup popup) {
		this.popup = popup;
	}

	@Override
	public int getThrottleInterval() {
		// This class sets no interval; it asks the helper for this listener's value.
		return ClickThrottleHelper.getThrottleInterval(this);
	}

	@Override
	public void onClick(View v) {
		ClickThrottleHelper.performThrottledClick(this, v);
	}

	@Override
	public final void onThrottleClick(View v) {
		MsgRmOptPopup.handleFirstClick(popup, v);
	}
}
