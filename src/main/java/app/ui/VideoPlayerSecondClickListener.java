/*
 * Throttled click listener for one VideoPlayerDetailedActivity. ClickThrottleHelper supplies the
 * interval and receives each onClick through performThrottledClick. onThrottleClick hands the
 * activity and view to the static handleSecondClick.
 */
package app.ui;

import android.view.View;

import com.evdarex.sliao.ui.common.VideoPlayerDetailedActivity;

import app.media.ClickThrottleHelper;
import app.media.ClickThrottleListener;

public final class VideoPlayerSecondClickListener implements ClickThrottleListener {
    public final VideoPlayerDetailedActivity activity;

    public VideoPlayerSecondClickListener(VideoPlayerDetailedActivity activity) {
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
        VideoPlayerDetailedActivity.handleSecondClick(this.activity, v);
    }
}
