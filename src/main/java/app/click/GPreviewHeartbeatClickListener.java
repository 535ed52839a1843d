/*
 * Handles the heartbeat button on the custom preview screen. Clicks are routed through
 * ClickThrottleHelper, and the throttled callback calls CustomGPreviewActivity.onHeartbeatClick
 * with the stored activity and the view.
 */
package app.click;

import android.view.View;

import com.evdarex.sliao.ui.user.CustomGPreviewActivity;

import app.media.ClickThrottleHelper;
import app.media.ClickThrottleListener;

public final class GPreviewHeartbeatClickListener implements ClickThrottleListener {
    /**
     * The preview activity that receives the heartbeat action.
     */
    public final CustomGPreviewActivity activity;

    public GPreviewHeartbeatClickListener(CustomGPreviewActivity activity) {
        this.activity = activity;
    }

    @Override
    public int getThrottleInterval() {
        return ClickThrottleHelper.getThrottleInterval(this);
    }

    @Override
    public void onClick(View v) {
        // Sends the click into the helper instead of invoking the handler directly.
        ClickThrottleHelper.performThrottledClick(this, v);
    }

    @Override
    public final void onThrottleClick(View v) {
        CustomGPreviewActivity.onHeartbeatClick(activity, v);
    }
}
