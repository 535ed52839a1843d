/*
 * Click listener for a WebActivity that routes clicks through ClickThrottleHelper: onClick and the
 * interval both go to the helper with this listener, and the throttled callback passes the view to
 * WebActivity.handleClick with the held activity.
 */
package app.web.bridge;

import android.view.View;

import com.evdarex.sliao.ui.common.web.WebActivity;

import app.media.ClickThrottleHelper;
import app.media.ClickThrottleListener;

/**
 * WebActivity 的节流点击监听器
 */
public final class WebActivityClickListener implements ClickThrottleListener {

    public final WebActivity activity;

    public WebActivityClickListener(WebActivity activity) {
        this.activity = activity;
    }

    @Override
    public int getThrottleInterval() {
        return ClickThrottleHelper.getThrottleInterval(this);
    }

    @Override
    public void onClick(View view) {
        ClickThrottleHelper.performThrottledClick(this, view);
    }

    @Override
    public final void onThrottleClick(View view) {
        WebActivity.handleClick(activity, view);
    }
}
