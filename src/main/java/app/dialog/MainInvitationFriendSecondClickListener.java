/*
 * Forwards clicks to the static MainInvitationFriendDialog.handleSecondClick with the stored
 * dialog. Each click passes through ClickThrottleHelper.performThrottledClick, and onThrottleClick
 * holds the call.
 */
package app.dialog;

import android.view.View;

import com.evdarex.sliao.ui.widget.MainInvitationFriendDialog;

import app.media.ClickThrottleHelper;
import app.media.ClickThrottleListener;

public final class MainInvitationFriendSecondClickListener implements ClickThrottleListener {
	public final MainInvitationFriendDialog dialog;

	public MainInvitationFriendSecondClickListener(MainInvitationFriendDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public int getThrottleInterval() {
		// The interval is taken from ClickThrottleHelper for this listener; nothing here overrides
		// it.
		return ClickThrottleHelper.getThrottleInterval(this);
	}

	@Override
	public void onClick(View v) {
		ClickThrottleHelper.performThrottledClick(this, v);
	}

	@Override
	public final void onThrottleClick(View v) {
		MainInvitationFriendDialog.handleSecondClick(dialog, v);
	}
}
