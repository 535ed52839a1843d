/*
 * Listener bound to one WechatTipDialog. onClick and getThrottleInterval defer to
 * ClickThrottleHelper with this listener, and onThrottleClick calls the dialog's static
 * handleClick.
 */
package app.dialog;

import android.view.View;

import app.media.ClickThrottleHelper;
import app.media.ClickThrottleListener;

import com.evdarex.sliao.ui.widget.WechatTipDialog;

public final class WechatTipDialogClick implements ClickThrottleListener {
    /**
     * Set once; every forwarded click receives this same dialog.
     */
    public final WechatTipDialog dialog;

    public WechatTipDialogClick(WechatTipDialog dialog) {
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
        // Passes the held dialog and the clicked view to the static click handler.
        WechatTipDialog.handleClick(dialog, view);
    }
}
