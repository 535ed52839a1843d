/*
 * Click listener that keeps the SquareChatActivity it was built with and, on each onThrottleClick,
 * passes it and the clicked view to SquareChatActivity.onInputCollapseClick.
 */
package app.square;

import android.view.View;

import com.evdarex.sliao.ui.message.square.SquareChatActivity;

import app.media.ClickThrottleListener;

public final class SquareChatThirdClick implements ClickThrottleListener {

	public final SquareChatActivity activity;

	public SquareChatThirdClick(SquareChatActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onThrottleClick(View v) {
		SquareChatActivity.onInputCollapseClick(activity, v);
	}
}
