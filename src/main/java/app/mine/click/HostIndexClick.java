/*
 * Sends a click to GreetSettingAudioFragment.handleDeleteClick with the fragment and a fixed
 * index. onClick passes each click through ClickThrottleHelper.performThrottledClick, and
 * onThrottleClick makes the forward.
 */
package app.mine.click;

import android.view.View;

import com.evdarex.sliao.ui.mine.GreetSettingAudioFragment;

import app.media.ClickThrottleHelper;
import app.media.ClickThrottleListener;

public final class HostIndexClick implements ClickThrottleListener {
    public final GreetSettingAudioFragment host;
    /**
     * Set once in the constructor and passed unchanged on every click, so each instance stays tied
     * to one index; a changed position needs a new listener.
     */
    public final int index;

    public HostIndexClick(GreetSettingAudioFragment host, int index) {
        this.host = host;
        this.index = index;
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
        GreetSettingAudioFragment.handleDeleteClick(this.host, this.index, view);
    }
}
