/*
 * Routes a click on a BindCodeActivity view to BindCodeActivity.onBindClick. onClick hands each
 * click to ClickThrottleHelper.performThrottledClick with this listener, and onThrottleClick
 * passes the view on together with the activity stored at construction.
 */
package app.mine.click;

import android.view.View;

import com.evdarex.sliao.ui.mine.BindCodeActivity;

import app.media.ClickThrottleHelper;
import app.media.ClickThrottleListener;

public final class BindCodeClick implements ClickThrottleListener {
    public final BindCodeActivity activity;

    public BindCodeClick(BindCodeActivity activity) {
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
        BindCodeActivity.onBindClick(this.activity, view);
    }
}
