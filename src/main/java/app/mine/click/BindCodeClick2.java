/*
 * Routes a click on a BindCodeActivity view to BindCodeActivity.onBackClick. onClick hands each
 * click to ClickThrottleHelper.performThrottledClick with this listener, and onThrottleClick then
 * forwards the view with the activity given at construction.
 */
package app.mine.click;

import android.view.View;

import com.evdarex.sliao.ui.mine.BindCodeActivity;

import app.media.ClickThrottleHelper;
import app.media.ClickThrottleListener;

public final class BindCodeClick2 implements ClickThrottleListener {
    public final BindCodeActivity activity;

    public BindCodeClick2(BindCodeActivity activity) {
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
        BindCodeActivity.onBackClick(this.activity, view);
    }
}
