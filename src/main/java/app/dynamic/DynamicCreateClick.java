/*
 * Throttled click listener for a DynamicFragment. onClick gives the view to ClickThrottleHelper,
 * and onThrottleClick forwards to DynamicFragment.onCreateDynamicClickedStatic with the fragment
 * captured in the constructor.
 */
package app.dynamic;

import android.view.View;

import app.media.ClickThrottleHelper;
import app.media.ClickThrottleListener;

public final class DynamicCreateClick implements ClickThrottleListener {
    public final DynamicFragment owner;

    public DynamicCreateClick(DynamicFragment owner) {
        this.owner = owner;
    }

    @Override
    public int getThrottleInterval() {
        // The interval comes from the helper, not from a value kept here.
        return ClickThrottleHelper.getThrottleInterval(this);
    }

    @Override
    public void onClick(View v) {
        ClickThrottleHelper.performThrottledClick(this, v);
    }

    @Override
    public final void onThrottleClick(View v) {
        DynamicFragment.onCreateDynamicClickedStatic(owner, v);
    }
}
