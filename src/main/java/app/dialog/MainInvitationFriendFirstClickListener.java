/*
 * Forwards clicks to the static MainInvitationFriendDialog.handleFirstClick with the dialog given
 * at construction. Raw clicks go to ClickThrottleHelper.performThrottledClick, and onThrottleClick
 * holds the forwarding.
 */
package app.dialog;

import android.view.View;

import com.evdarex.sliao.ui.widget.MainInvitationFriendDialog;

import app.media.ClickThrottleHelper;
import app.media.ClickThrottleListener;

public final class MainInvitationFriendFirstClickListener implements ClickThrottleListener {
	public final MainInvitationFriendDialog dialog;

	public MainInvitationFriendFirstClickListener(MainInvitationFriendDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public int getThrottleInterval() {
		// No interval is set in this class; the helper supplies it for this listener.
		return ClickThrottleHelper.getThrottleInterval(this);
	}

	@Override
	public void onClick(View v) {
		ClickThrottleHelper.performThrottledClick(this, v);
	}

	@Override
	public final void onThrottleClick(View v) {
		MainInvitationFriendDialog.handleFirstClick(dialog, v);
	}
}
