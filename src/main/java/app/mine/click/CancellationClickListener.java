/*
 * Forwards clicks on the cancellation screen to CancellationActivity.handleBackClick. onClick
 * passes this listener and the view to ClickThrottleHelper, which also supplies the interval, and
 * onThrottleClick calls the static handler with the stored activity.
 */
package app.mine.click;

import android.view.View;

import app.media.ClickThrottleHelper;
import app.media.ClickThrottleListener;

import com.evdarex.sliao.ui.mine.CancellationActivity;

/**
 * 注销页点击监听，转发给 CancellationActivity 处理。
 */
public final class CancellationClickListener implements ClickThrottleListener {

    public final CancellationActivity activity;

    public CancellationClickListener(CancellationActivity activity) {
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
        // Back handler; the confirm action is wired through CancellationConfirmClickListener
        // instead.
        CancellationActivity.handleBackClick(activity, v);
    }
}
