/*
 * Listener bound to one VipIntroDialog. Clicks and the interval query go through
 * ClickThrottleHelper with this listener, and onThrottleClick leads to the static
 * handleSecondClick.
 */
package app.dialog;

import android.view.View;

import app.media.ClickThrottleHelper;
import app.media.ClickThrottleListener;

import com.evdarex.sliao.ui.widget.VipIntroDialog;

public final class VipIntroDialogSecondClick implements ClickThrottleListener {
    /**
     * Fixed at construction and passed on with each click.
     */
    public final VipIntroDialog dialog;

    public VipIntroDialogSecondClick(VipIntroDialog dialog) {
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
        // Hands the stored dialog and the clicked view to the static second-click handler.
        VipIntroDialog.handleSecondClick(dialog, view);
    }
}
