/*
 * Sends each view click to ClickThrottleHelper.performThrottledClick with this listener, and
 * forwards clicks that reach onThrottleClick to the static GreetSettingTextFragment.handleAddClick
 * with the stored fragment.
 */
package app.mine.click;

import android.view.View;

import com.evdarex.sliao.ui.mine.GreetSettingTextFragment;

import app.media.ClickThrottleHelper;
import app.media.ClickThrottleListener;

public final class MineActionClickListener implements ClickThrottleListener {

    /**
     * Set once in the constructor and passed as the first argument of the static handler.
     */
    public final GreetSettingTextFragment handler;

    public MineActionClickListener(GreetSettingTextFragment handler) {
        this.handler = handler;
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
        GreetSettingTextFragment.handleAddClick(handler, view);
    }
}
