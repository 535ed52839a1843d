/*
 * Passes each click delivered through ClickThrottleListener to the static
 * MessageFragment.onChatListClick, handing over the clicked view unchanged.
 */
package app.message;

import android.view.View;

import app.media.ClickThrottleListener;

import app.message.MessageFragment;

/**
 * 影子点击监听器
 */
public final class ChatListClickForwarder implements ClickThrottleListener {

    @Override
    public final void onThrottleClick(View view) {
        MessageFragment.onChatListClick(view);
    }
}
