/*
 * Handles the close button on the custom preview screen. ClickThrottleHelper receives the click,
 * and the throttled callback forwards the held activity and view to
 * CustomGPreviewActivity.onCloseClick.
 */
package app.click;

import android.view.View;

import com.evdarex.sliao.ui.user.CustomGPreviewActivity;

import app.media.ClickThrottleHelper;
import app.media.ClickThrottleListener;

public final class GPreviewCloseClickListener implements ClickThrottleListener {
    /**
     * The preview activity passed as the first argument to the static close handler.
     */
    public final CustomGPreviewActivity activity;

    public GPreviewCloseClickListener(CustomGPreviewActivity activity) {
        this.activity = activity;
    }

    @Override
    public int getThrottleInterval() {
        // The helper provides the interval for this instance.
        return ClickThrottleHelper.getThrottleInterval(this);
    }

    @Override
    public void onClick(View v) {
        ClickThrottleHelper.performThrottledClick(this, v);
    }

    @Override
    public final void onThrottleClick(View v) {
        CustomGPreviewActivity.onCloseClick(activity, v);
    }
}
