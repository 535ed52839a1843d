/*
 * Throttled click listener for a DynamicFragment. onClick hands the view to ClickThrottleHelper,
 * and onThrottleClick forwards to DynamicFragment.onHeaderFollowClickedStatic with the fragment
 * captured in the constructor.
 */
package app.dynamic;

import android.view.View;

import app.media.ClickThrottleHelper;
import app.media.ClickThrottleListener;

public final class DynamicHeaderFollowClick implements ClickThrottleListener {
    public final DynamicFragment owner;

    public DynamicHeaderFollowClick(DynamicFragment owner) {
        this.owner = owner;
    }

    @Override
    public int getThrottleInterval() {
        // The interval is supplied by the helper, not held in this class.
        return ClickThrottleHelper.getThrottleInterval(this);
    }

    @Override
    public void onClick(View v) {
        ClickThrottleHelper.performThrottledClick(this, v);
    }

    @Override
    public final void onThrottleClick(View v) {
        DynamicFragment.onHeaderFollowClickedStatic(owner, v);
    }
}
