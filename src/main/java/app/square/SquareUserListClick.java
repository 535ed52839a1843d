/*
 * Click listener that keeps the SquareUserListActivity it was built with and, on each
 * onThrottleClick, passes it and the clicked view to SquareUserListActivity.onConfirmClick.
 */
package app.square;

import android.view.View;

import com.evdarex.sliao.ui.message.square.SquareUserListActivity;

import app.media.ClickThrottleListener;

public final class SquareUserListClick implements ClickThrottleListener {

	public final SquareUserListActivity activity;

	public SquareUserListClick(SquareUserListActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onThrottleClick(View v) {
		SquareUserListActivity.onConfirmClick(activity, v);
	}
}
