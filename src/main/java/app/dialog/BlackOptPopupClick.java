/*
 * Listener bound to one BlackOptPopup. onClick and getThrottleInterval both defer to
 * ClickThrottleHelper with this listener, and onThrottleClick goes to the popup's static
 * handleClick.
 */
package app.dialog;

import android.view.View;

import app.media.ClickThrottleHelper;
import app.media.ClickThrottleListener;

import com.evdarex.sliao.ui.widget.BlackOptPopup;

public final class BlackOptPopupClick implements ClickThrottleListener {
    /**
     * Set once in the constructor and reused for every forwarded click.
     */
    public final BlackOptPopup popup;

    public BlackOptPopupClick(BlackOptPopup popup) {
        this.popup = popup;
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
        // Passes the stored popup together with the clicked view.
        BlackOptPopup.handleClick(popup, view);
    }
}
