package app.message;

import android.view.View;

import app.media.ClickThrottleHelper;
import app.media.ClickThrottleListener;

/**
 * Throttled click on MessageFragment's top-right button when it shows the user icon: opens the
 * notice center.
 */
public final class UserIconClickListener implements ClickThrottleListener {
    public final MessageFragment target;

    public UserIconClickListener(MessageFragment target) {
        this.target = target;
    }

    @Override
    public int getThrottleInterval() {
        return ClickThrottleHelper.getThrottleInterval(this);
    }

    @Override
    public void onClick(View view) {
        ClickThrottleHelper.performThrottledClick(this, view);
    }

    @Override
    public final void onThrottleClick(View view) {
        MessageFragment.onNoticeSettingsClick(target, view);
    }
}
