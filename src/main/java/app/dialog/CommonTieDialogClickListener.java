/*
 * Sends clicks to the static CommonTieDialog.handleClick along with the dialog given at
 * construction. Raw clicks go first through ClickThrottleHelper.performThrottledClick, and the
 * handler call sits in onThrottleClick.
 */
package app.dialog;

import android.view.View;

import com.evdarex.sliao.ui.widget.CommonTieDialog;

import app.media.ClickThrottleHelper;
import app.media.ClickThrottleListener;

public final class CommonTieDialogClickListener implements ClickThrottleListener {
	public final CommonTieDialog dialog;

	public CommonTieDialogClickListener(CommonTieDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public int getThrottleInterval() {
		// The helper is asked for this listener's interval, so changing it means changing
		// ClickThrottleHelper.
		return ClickThrottleHelper.getThrottleInterval(this);
	}

	@Override
	public void onClick(View v) {
		ClickThrottleHelper.performThrottledClick(this, v);
	}

	@Override
	public final void onThrottleClick(View v) {
		CommonTieDialog.handleClick(dialog, v);
	}
}
