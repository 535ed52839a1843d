/*
 * Forwards clicks on the visitor list screen to MyVisitorListActivity.onConfirmClick. onClick
 * routes this listener and the view through ClickThrottleHelper, and onThrottleClick calls the
 * static handler with the stored activity.
 */
package app.mine.click;

import android.view.View;

import app.media.ClickThrottleHelper;
import app.media.ClickThrottleListener;

import com.evdarex.sliao.ui.mine.MyVisitorListActivity;

/**
 * 我的访客页点击监听，转发给 MyVisitorListActivity 处理。
 */
public final class MyVisitorClickListener implements ClickThrottleListener {

    /**
     * Fixed at construction and passed on every forwarded click.
     */
    public final MyVisitorListActivity activity;

    public MyVisitorClickListener(MyVisitorListActivity activity) {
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
        MyVisitorListActivity.onConfirmClick(activity, v);
    }
}
