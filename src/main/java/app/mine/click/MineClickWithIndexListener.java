/*
 * Forwards clicks to GreetSettingImageFragment.handleDeleteClick together with an index fixed at
 * construction, after routing them through ClickThrottleHelper. Each instance is bound to one
 * index, so each position needs its own listener.
 */
package app.mine.click;

import android.view.View;

import app.media.ClickThrottleHelper;
import app.media.ClickThrottleListener;

import com.evdarex.sliao.ui.mine.GreetSettingImageFragment;

/**
 * 带位置参数的点击监听，转发给 GreetSettingImageFragment 处理。
 */
public final class MineClickWithIndexListener implements ClickThrottleListener {

    public final GreetSettingImageFragment owner;
    /**
     * Passed unchanged on every click; it is not derived from the clicked view.
     */
    public final int index;

    public MineClickWithIndexListener(GreetSettingImageFragment owner, int index) {
        this.owner = owner;
        this.index = index;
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
        GreetSettingImageFragment.handleDeleteClick(owner, index, v);
    }
}
