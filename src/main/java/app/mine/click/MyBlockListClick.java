/*
 * Routes a click on a MyBlockListActivity view to MyBlockListActivity.onBackClick. onClick hands
 * each click to ClickThrottleHelper.performThrottledClick with this listener, and onThrottleClick
 * forwards the view together with the activity given at construction.
 */
package app.mine.click;

import android.view.View;

import com.evdarex.sliao.ui.mine.MyBlockListActivity;

import app.media.ClickThrottleHelper;
import app.media.ClickThrottleListener;

public final class MyBlockListClick implements ClickThrottleListener {
    public final MyBlockListActivity activity;

    public MyBlockListClick(MyBlockListActivity activity) {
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
        MyBlockListActivity.onBackClick(this.activity, view);
    }
}
