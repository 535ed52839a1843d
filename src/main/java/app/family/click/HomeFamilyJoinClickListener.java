/*
 * Holds a HomeFamilyActivity only; clicks go to ClickThrottleHelper through onClick, and
 * onThrottleClick calls HomeFamilyActivity.onJoinClick with the activity and the view.
 */
package app.family.click;

import android.view.View;

import com.evdarex.sliao.ui.message.family.HomeFamilyActivity;

import app.media.ClickThrottleHelper;
import app.media.ClickThrottleListener;

public final class HomeFamilyJoinClickListener implements ClickThrottleListener {
    public final HomeFamilyActivity activity;

    public HomeFamilyJoinClickListener(HomeFamilyActivity activity) {
        this.activity = activity;
    }

    @Override
    public int getThrottleInterval() {
        // ClickThrottleHelper supplies the interval when given this listener.
        return ClickThrottleHelper.getThrottleInterval(this);
    }

    @Override
    public void onClick(View view) {
        ClickThrottleHelper.performThrottledClick(this, view);
    }

    /**
     * Static call with the activity first; nothing else is captured.
     */
    @Override
    public final void onThrottleClick(View view) {
        HomeFamilyActivity activity = this.activity;
        HomeFamilyActivity.onJoinClick(activity, view);
    }
}
