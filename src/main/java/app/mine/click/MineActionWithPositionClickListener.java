/*
 * Sends each view click to ClickThrottleHelper.performThrottledClick with this listener, and
 * forwards clicks that reach onThrottleClick to the static
 * GreetSettingTextFragment.handleDeleteClick with the stored fragment and position.
 */
package app.mine.click;

import android.view.View;

import com.evdarex.sliao.ui.mine.GreetSettingTextFragment;

import app.media.ClickThrottleHelper;
import app.media.ClickThrottleListener;

public final class MineActionWithPositionClickListener implements ClickThrottleListener {

    public final GreetSettingTextFragment handler;
    /**
     * Fixed at construction, so each position needs its own listener instance. Clicks always pass
     * this stored value, never a position looked up at click time.
     */
    public final int position;

    public MineActionWithPositionClickListener(GreetSettingTextFragment handler, int position) {
        this.handler = handler;
        this.position = position;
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
        GreetSettingTextFragment.handleDeleteClick(handler, position, view);
    }
}
