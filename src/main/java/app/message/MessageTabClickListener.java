package app.message;

import android.view.View;

import app.media.ClickThrottleHelper;
import app.media.ClickThrottleListener;

/**
 * Throttled click on the message tab title of MessageFragment: shows page 0.
 */
public final class MessageTabClickListener implements ClickThrottleListener {
    public final MessageFragment target;

    public MessageTabClickListener(MessageFragment target) {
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
        MessageFragment.selectFirstTabClick(target, view);
    }
}
