/*
 * Throttled click listener for a DynamicFragment. onClick gives the view to ClickThrottleHelper,
 * and onThrottleClick forwards to DynamicFragment.onHeaderTitleClickedStatic with the fragment
 * stored at construction.
 */
package app.dynamic;

import android.view.View;

import app.media.ClickThrottleHelper;
import app.media.ClickThrottleListener;

public final class DynamicHeaderTitleClick implements ClickThrottleListener {
    public final DynamicFragment owner;

    public DynamicHeaderTitleClick(DynamicFragment owner) {
        this.owner = owner;
    }

    @Override
    public int getThrottleInterval() {
        return ClickThrottleHelper.getThrottleInterval(this);
    }

    @Override
    public void onClick(View v) {
        // The helper gets this listener and the view; the fragment call lives in onThrottleClick.
        ClickThrottleHelper.performThrottledClick(this, v);
    }

    @Override
    public final void onThrottleClick(View v) {
        DynamicFragment.onHeaderTitleClickedStatic(owner, v);
    }
}
