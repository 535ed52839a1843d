/*
 * Click listener that keeps a MessageItemListener and the FamilyChatItem it was built for. Each
 * onThrottleClick hands both, with the clicked view, to the static
 * MessageItemListener.bridgeVoiceCall.
 */
package app.square;

import android.view.View;

import com.evdarex.sliao.ui.message.square.MessageItemListener;

import app.message.FamilyChatItem;
import app.media.ClickThrottleListener;

public final class SquareMenuItemClickI implements ClickThrottleListener {

	public final MessageItemListener activity;

	public final FamilyChatItem item;

	public SquareMenuItemClickI(MessageItemListener activity, FamilyChatItem item) {
		this.activity = activity;
		this.item = item;
	}

	@Override
	public void onThrottleClick(View v) {
		MessageItemListener.bridgeVoiceCall(activity, item, v);
	}
}
