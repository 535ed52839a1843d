/*
 * Routes a click on a YouthModeActivity view to YouthModeActivity.onToggleClick. onClick hands
 * each click to ClickThrottleHelper.performThrottledClick with this listener, and onThrottleClick
 * forwards the view together with the activity given at construction.
 */
package app.mine.click;

import android.view.View;

import com.evdarex.sliao.ui.mine.YouthModeActivity;

import app.media.ClickThrottleHelper;
import app.media.ClickThrottleListener;

public final class YouthModeClick implements ClickThrottleListener {
    public final YouthModeActivity activity;

    public YouthModeClick(YouthModeActivity activity) {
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
        YouthModeActivity.onToggleClick(this.activity, view);
    }
}
