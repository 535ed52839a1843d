/*
 * Click listener that keeps the SquareChatActivity it was built with and, on each onThrottleClick,
 * passes it and the clicked view to SquareChatActivity.onRuleButtonClick.
 */
package app.square;

import android.view.View;

import com.evdarex.sliao.ui.message.square.SquareChatActivity;

import app.media.ClickThrottleListener;

public final class SquareChatFirstClick implements ClickThrottleListener {

	public final SquareChatActivity activity;

	public SquareChatFirstClick(SquareChatActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onThrottleClick(View v) {
		SquareChatActivity.onRuleButtonClick(activity, v);
	}
}
