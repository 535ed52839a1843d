/*
 * Forwards clicks to CancellationActivity.handleConfirmClick via ClickThrottleHelper. onClick
 * hands over this listener and the view, getThrottleInterval asks the helper, and onThrottleClick
 * calls the static handler with the stored activity.
 */
package app.mine.click;

import android.view.View;

import app.media.ClickThrottleHelper;
import app.media.ClickThrottleListener;

import com.evdarex.sliao.ui.mine.CancellationActivity;

/**
 * 注销页点击监听，转发给 CancellationActivity 处理。
 */
public final class CancellationConfirmClickListener implements ClickThrottleListener {

    public final CancellationActivity activity;

    public CancellationConfirmClickListener(CancellationActivity activity) {
        this.activity = activity;
    }

    @Override
    public int getThrottleInterval() {
        return ClickThrottleHelper.getThrottleInterval(this);
    }

    @Override
    public void onClick(View v) {
        ClickThrottleHelper.performThrottledClick(this, v);
    }

    @Override
    public final void onThrottleClick(View v) {
        // Confirm handler; the back action is wired through CancellationClickListener.
        CancellationActivity.handleConfirmClick(activity, v);
    }
}
