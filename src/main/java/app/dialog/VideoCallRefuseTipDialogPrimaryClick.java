/*
 * Listener bound to one VideoCallRefuseTipDialog. onClick and getThrottleInterval both defer to
 * ClickThrottleHelper with this listener, and onThrottleClick reaches handlePrimaryClick.
 */
package app.dialog;

import android.view.View;

import app.media.ClickThrottleHelper;
import app.media.ClickThrottleListener;

import com.evdarex.sliao.ui.widget.VideoCallRefuseTipDialog;

public final class VideoCallRefuseTipDialogPrimaryClick implements ClickThrottleListener {
    /**
     * Final reference passed unchanged to every primary-click call.
     */
    public final VideoCallRefuseTipDialog dialog;

    public VideoCallRefuseTipDialogPrimaryClick(VideoCallRefuseTipDialog dialog) {
        this.dialog = dialog;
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
        // Hands the held dialog together with the clicked view to the static primary handler.
        VideoCallRefuseTipDialog.handlePrimaryClick(dialog, view);
    }
}
