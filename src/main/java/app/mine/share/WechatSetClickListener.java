/*
 * Throttled click listener for a WechatSetDialog. onClick defers to ClickThrottleHelper, and
 * onThrottleClick forwards the view with the held dialog to the static onFirstClick handler.
 */
package app.mine.share;

import android.view.View;

import com.evdarex.sliao.ui.mine.widget.WechatSetDialog;

import app.media.ClickThrottleHelper;
import app.media.ClickThrottleListener;

public final class WechatSetClickListener implements ClickThrottleListener {

    /**
     * Set once in the constructor; the only state kept.
     */
    public final WechatSetDialog dialog;

    public WechatSetClickListener(WechatSetDialog dialog) {
        this.dialog = dialog;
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
    public final void onThrottleClick(View v){
        // The static handler takes the dialog explicitly as its first argument.
        WechatSetDialog.onFirstClick(dialog, v);
    }
}
