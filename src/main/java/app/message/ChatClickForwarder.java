/*
 * Passes each click delivered through ClickThrottleListener to the static
 * MessageClickHelper.onChatClick, handing over the clicked view unchanged.
 */
package app.message;

import android.view.View;

import app.media.ClickThrottleListener;

import com.evdarex.sliao.ui.message.MessageClickHelper;

/**
 * 影子点击监听器
 */
public final class ChatClickForwarder implements ClickThrottleListener {

    @Override
    public final void onThrottleClick(View view) {
        MessageClickHelper.onChatClick(view);
    }
}
