/*
 * Forwards clicks on the violation user list screen to ViolationUserListActivity.handleClick.
 * onClick passes this listener and the view to ClickThrottleHelper, which also supplies the
 * interval, and onThrottleClick calls the static handler with the stored activity.
 */
package app.mine.click;

import android.view.View;

import app.media.ClickThrottleHelper;
import app.media.ClickThrottleListener;

import com.evdarex.sliao.ui.mine.ViolationUserListActivity;

/**
 * 违规用户列表页点击监听，转发给 ViolationUserListActivity 处理。
 */
public final class ViolationUserListClickListener implements ClickThrottleListener {

    /**
     * Fixed at construction and passed on every forwarded click.
     */
    public final ViolationUserListActivity activity;

    public ViolationUserListClickListener(ViolationUserListActivity activity) {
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
        ViolationUserListActivity.handleClick(activity, v);
    }
}
