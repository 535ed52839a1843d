package app.message;

import android.view.View;

import app.media.ClickThrottleHelper;
import app.media.ClickThrottleListener;

/**
 * Throttled click on MessageFragment's clear button before the config has arrived: shows the
 * clear-messages popup anchored to the button.
 */
public final class ClearMessageClickListener implements ClickThrottleListener {
    public final MessageFragment target;

    public ClearMessageClickListener(MessageFragment target) {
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
        target.showMoreOptions(view);
    }
}
