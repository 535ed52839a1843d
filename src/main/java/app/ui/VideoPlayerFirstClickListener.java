/*
 * Click listener bound to one VideoPlayerDetailedActivity. onClick passes the view to
 * ClickThrottleHelper.performThrottledClick, and the throttle interval also comes from that
 * helper. onThrottleClick forwards the view to the activity's static handleFirstClick.
 */
package app.ui;

import android.view.View;

import com.evdarex.sliao.ui.common.VideoPlayerDetailedActivity;

import app.media.ClickThrottleHelper;
import app.media.ClickThrottleListener;

public final class VideoPlayerFirstClickListener implements ClickThrottleListener {
    public final VideoPlayerDetailedActivity activity;

    public VideoPlayerFirstClickListener(VideoPlayerDetailedActivity activity) {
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
        VideoPlayerDetailedActivity.handleFirstClick(this.activity, v);
    }
}
