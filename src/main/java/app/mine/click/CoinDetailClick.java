/*
 * Forwards clicks to the static StartDateListener.handleClick together with the StartDateListener
 * instance held in the field named activity. onClick gives each click to
 * ClickThrottleHelper.performThrottledClick, and onThrottleClick is the callback that makes the
 * forward.
 */
package app.mine.click;

import android.view.View;

import com.evdarex.sliao.ui.mine.StartDateListener;

import app.media.ClickThrottleHelper;
import app.media.ClickThrottleListener;

public final class CoinDetailClick implements ClickThrottleListener {
    public final StartDateListener activity;

    public CoinDetailClick(StartDateListener activity) {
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
        StartDateListener.handleClick(this.activity, view);
    }
}
