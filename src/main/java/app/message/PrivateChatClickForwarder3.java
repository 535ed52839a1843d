/*
 * Keeps the PrivateChatActivity given at construction. On each click delivered through
 * ClickThrottleListener, it forwards that activity and the clicked view to the static
 * PrivateChatActivity.onThirdActionClick.
 */
package app.message;

import android.view.View;

import app.media.ClickThrottleListener;

import com.evdarex.sliao.ui.message.PrivateChatActivity;

/**
 * 影子点击监听器
 */
public final class PrivateChatClickForwarder3  implements ClickThrottleListener {
    public final PrivateChatActivity activity;

    public PrivateChatClickForwarder3(PrivateChatActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onThrottleClick(View view) {
        PrivateChatActivity.onThirdActionClick(activity, view);
    }
}
