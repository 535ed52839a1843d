/*
 * Throttled click listener for a HeaderEditTipDialog. onClick defers to ClickThrottleHelper, and
 * the throttled callback passes the view with the held dialog to the static onFirstClick handler.
 */
package app.mine.share;

import android.view.View;

import com.evdarex.sliao.ui.mine.widget.HeaderEditTipDialog;

import app.media.ClickThrottleHelper;
import app.media.ClickThrottleListener;

public final class HeaderEditTipClickListener2 implements ClickThrottleListener {

    /**
     * Set once at construction and never reassigned.
     */
    public final HeaderEditTipDialog dialog;

    public HeaderEditTipClickListener2(HeaderEditTipDialog dialog) {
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
        // Although the class name ends in 2, this listener reaches onFirstClick.
        HeaderEditTipDialog.onFirstClick(dialog, v);
    }
}
