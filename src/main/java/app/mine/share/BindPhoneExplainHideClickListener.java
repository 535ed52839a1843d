/*
 * Turns a click into a call to the static BindPhoneDialog.handleExplainHide, passing the dialog
 * given at construction and the clicked view; the listener holds no other state.
 */
package app.mine.share;

import android.view.View;

import app.media.ClickThrottleHelper;
import app.media.ClickThrottleListener;

import com.evdarex.sliao.ui.mine.widget.BindPhoneDialog;

public final class BindPhoneExplainHideClickListener implements ClickThrottleListener {
    public final BindPhoneDialog dialog;

    public BindPhoneExplainHideClickListener(BindPhoneDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public int getThrottleInterval() {
        return ClickThrottleHelper.getThrottleInterval(this);
    }

    @Override
    public void onClick(View view) {
        // Nothing is done here directly; ClickThrottleHelper gets the view and this listener, and
        // handleExplainHide is reached only through onThrottleClick.
        ClickThrottleHelper.performThrottledClick(this, view);
    }

    @Override
    public final void onThrottleClick(View view) {
        BindPhoneDialog.handleExplainHide(dialog, view);
    }
}
