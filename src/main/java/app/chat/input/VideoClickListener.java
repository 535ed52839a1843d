/*
 * A click listener for the call dialog's video row. onClick goes through ClickThrottleHelper, and
 * onThrottleClick passes the click to CallTypeDialog.handleVideoClick, which notifies the host and
 * dismisses. The helper supplies the interval.
 */
package app.chat.input;

import android.view.View;

import app.media.ClickThrottleHelper;
import app.media.ClickThrottleListener;

public final class VideoClickListener implements ClickThrottleListener {
    public final CallTypeDialog dialog;

    public VideoClickListener(CallTypeDialog dialog) {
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
    public final void onThrottleClick(View v) {
        CallTypeDialog.handleVideoClick(dialog, v);
    }
}
