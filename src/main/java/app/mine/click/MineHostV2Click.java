/*
 * Sends a click to GreetSettingAudioFragment.handleAddClick with the fragment stored at
 * construction. onClick hands each click to ClickThrottleHelper.performThrottledClick with this
 * listener, and onThrottleClick is the callback that forwards the view; getThrottleInterval asks
 * the same helper.
 */
package app.mine.click;

import android.view.View;

import com.evdarex.sliao.ui.mine.GreetSettingAudioFragment;

import app.media.ClickThrottleHelper;
import app.media.ClickThrottleListener;

public final class MineHostV2Click implements ClickThrottleListener {
    public final GreetSettingAudioFragment host;

    public MineHostV2Click(GreetSettingAudioFragment host) {
        this.host = host;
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
        GreetSettingAudioFragment.handleAddClick(this.host, view);
    }
}
