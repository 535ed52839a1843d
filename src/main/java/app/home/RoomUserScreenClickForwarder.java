/*
 * Runs view clicks through ClickThrottleHelper and forwards the onThrottleClick callback to
 * RoomUserScreenActivity.forwardAgeClick with the stored activity.
 */
package app.home;

import android.view.View;

import app.media.ClickThrottleHelper;
import app.media.ClickThrottleListener;
import com.evdarex.sliao.ui.home.RoomUserScreenActivity;

/**
 * 将节流后的点击转发给 RoomUserScreenActivity。
 */
public final class RoomUserScreenClickForwarder implements ClickThrottleListener {

    /**
     * Set once; every forwarded click targets this activity.
     */
    public final RoomUserScreenActivity activity;

    public RoomUserScreenClickForwarder(RoomUserScreenActivity activity) {
        this.activity = activity;
    }

    @Override
    public int getThrottleInterval() {
        // The helper supplies the interval for this listener.
        return ClickThrottleHelper.getThrottleInterval(this);
    }

    @Override
    public void onClick(View v) {
        ClickThrottleHelper.performThrottledClick(this, v);
    }

    @Override
    public final void onThrottleClick(View v) {
        // The call is static, so the activity is passed explicitly.
        RoomUserScreenActivity.forwardAgeClick(activity, v);
    }
}
