/*
 * Listener bound to one ReportSharePopup. It uses ClickThrottleHelper for clicks and the interval,
 * and onThrottleClick leads to the popup's static handleThirdClick.
 */
package app.dialog;

import android.view.View;

import app.media.ClickThrottleHelper;
import app.media.ClickThrottleListener;

import com.evdarex.sliao.ui.widget.ReportSharePopup;

public final class ReportSharePopupThirdClick implements ClickThrottleListener {
    /**
     * Final; each third-click call receives this same popup.
     */
    public final ReportSharePopup popup;

    public ReportSharePopupThirdClick(ReportSharePopup popup) {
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
        // Passes the held popup and the clicked view to the static third-click handler.
        ReportSharePopup.handleThirdClick(popup, view);
    }
}
