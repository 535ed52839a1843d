/*
 * Keeps the PrivateChatActivity given at construction. On each click delivered through
 * ClickThrottleListener, it forwards that activity and the clicked view to the static
 * PrivateChatActivity.onSecondActionClick.
 */
package app.message;

import android.view.View;

import app.media.ClickThrottleListener;

import com.evdarex.sliao.ui.message.PrivateChatActivity;

/**
 * 影子点击监听器
 */
public final class PrivateChatClickForwarder2  implements ClickThrottleListener {
    public final PrivateChatActivity activity;

    public PrivateChatClickForwarder2(PrivateChatActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onThrottleClick(View view) {
        PrivateChatActivity.onSecondActionClick(activity, view);
    }
}
