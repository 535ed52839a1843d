/*
 * Listener bound to one VideoCallRefuseTipDialog, paired with the primary-click class. Clicks and
 * the interval query go through ClickThrottleHelper, and onThrottleClick calls
 * handleSecondaryClick.
 */
package app.dialog;

import android.view.View;

import app.media.ClickThrottleHelper;
import app.media.ClickThrottleListener;

import com.evdarex.sliao.ui.widget.VideoCallRefuseTipDialog;

public final class VideoCallRefuseTipDialogSecondaryClick implements ClickThrottleListener {
    /**
     * Assigned in the constructor only, so each secondary call targets one dialog.
     */
    public final VideoCallRefuseTipDialog dialog;

    public VideoCallRefuseTipDialogSecondaryClick(VideoCallRefuseTipDialog dialog) {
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
        // Forwards the stored dialog and the view to the static secondary handler.
        VideoCallRefuseTipDialog.handleSecondaryClick(dialog, view);
    }
}
