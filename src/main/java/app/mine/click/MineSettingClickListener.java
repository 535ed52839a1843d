/*
 * Forwards clicks to GreetSettingImageFragment.handleAddClick. onClick passes this listener and
 * the view to ClickThrottleHelper, and onThrottleClick calls the static handler with the owner
 * fragment.
 */
package app.mine.click;

import android.view.View;

import app.media.ClickThrottleHelper;
import app.media.ClickThrottleListener;

import com.evdarex.sliao.ui.mine.GreetSettingImageFragment;

/**
 * 点击监听，转发给 GreetSettingImageFragment 处理。
 */
public final class MineSettingClickListener implements ClickThrottleListener {

    public final GreetSettingImageFragment owner;

    public MineSettingClickListener(GreetSettingImageFragment owner) {
        this.owner = owner;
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
        // Add handler; deletion goes through MineClickWithIndexListener, which also carries an
        // index.
        GreetSettingImageFragment.handleAddClick(owner, v);
    }
}
