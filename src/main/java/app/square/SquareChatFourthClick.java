/*
 * Click listener that keeps the SquareChatActivity it was built with and, on each onThrottleClick,
 * passes it and the clicked view to SquareChatActivity.onExtraFunctionClick.
 */
package app.square;

import android.view.View;

import com.evdarex.sliao.ui.message.square.SquareChatActivity;

import app.media.ClickThrottleListener;

public final class SquareChatFourthClick implements ClickThrottleListener {

	public final SquareChatActivity activity;

	public SquareChatFourthClick(SquareChatActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onThrottleClick(View v) {
		SquareChatActivity.onExtraFunctionClick(activity, v);
	}
}
