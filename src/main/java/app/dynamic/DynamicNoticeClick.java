/*
 * Throttled click listener for a DynamicFragment. onClick passes the view to ClickThrottleHelper,
 * and onThrottleClick forwards to DynamicFragment.onDynamicNoticeClickedStatic with the fragment
 * captured in the constructor.
 */
package app.dynamic;

import android.view.View;

import app.media.ClickThrottleHelper;
import app.media.ClickThrottleListener;

public final class DynamicNoticeClick implements ClickThrottleListener {
    public final DynamicFragment owner;

    public DynamicNoticeClick(DynamicFragment owner) {
        this.owner = owner;
    }

    @Override
    public int getThrottleInterval() {
        // The interval is looked up from the helper for this instance.
        return ClickThrottleHelper.getThrottleInterval(this);
    }

    @Override
    public void onClick(View v) {
        ClickThrottleHelper.performThrottledClick(this, v);
    }

    @Override
    public final void onThrottleClick(View v) {
        DynamicFragment.onDynamicNoticeClickedStatic(owner, v);
    }
}
