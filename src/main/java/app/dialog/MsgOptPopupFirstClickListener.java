/*
 * Routes clicks to MsgOptPopup.handleFirstClick for the popup held here. onClick sends each click
 * through ClickThrottleHelper.performThrottledClick, and onThrottleClick makes the call.
 */
package app.dialog;

import android.view.View;

import com.evdarex.sliao.ui.widget.MsgOptPopup;

import app.media.ClickThrottleHelper;
import app.media.ClickThrottleListener;

public final class MsgOptPopupFirstClickListener implements ClickThrottleListener {
	public final MsgOptPopup popup;

	public MsgOptPopupFirstClickListener(MsgOptPopup popup) {
		this.popup = popup;
	}

	@Override
	public int getThrottleInterval() {
		// No interval is fixed here; the helper returns it for this listener.
		return ClickThrottleHelper.getThrottleInterval(this);
	}

	@Override
	public void onClick(View v) {
		ClickThrottleHelper.performThrottledClick(this, v);
	}

	@Override
	public final void onThrottleClick(View v) {
		MsgOptPopup.handleFirstClick(popup, v);
	}
}
