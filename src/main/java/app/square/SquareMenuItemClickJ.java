/*
 * Click listener that keeps a MessageItemListener and the FamilyChatItem it was built for. Each
 * onThrottleClick hands both, with the clicked view, to the static
 * MessageItemListener.bridgeVideoCall.
 */
package app.square;

import android.view.View;

import com.evdarex.sliao.ui.message.square.MessageItemListener;

import app.message.FamilyChatItem;
import app.media.ClickThrottleListener;

public final class SquareMenuItemClickJ implements ClickThrottleListener {

	public final MessageItemListener activity;

	public final FamilyChatItem item;

	public SquareMenuItemClickJ(MessageItemListener activity, FamilyChatItem item) {
		this.activity = activity;
		this.item = item;
	}

	@Override
	public void onThrottleClick(View v) {
		MessageItemListener.bridgeVideoCall(activity, item, v);
	}
}
