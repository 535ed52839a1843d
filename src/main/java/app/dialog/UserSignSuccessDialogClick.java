/*
 * Listener bound to one UserSignSuccessDialog. onClick hands itself and the view to
 * ClickThrottleHelper.performThrottledClick, and the interval also comes from that helper.
 */
package app.dialog;

import android.view.View;

import app.media.ClickThrottleHelper;
import app.media.ClickThrottleListener;

import com.evdarex.sliao.ui.widget.UserSignSuccessDialog;

public final class UserSignSuccessDialogClick implements ClickThrottleListener {
    /**
     * Set once and given to every handleClick call from this listener.
     */
    public final UserSignSuccessDialog dialog;

    public UserSignSuccessDialogClick(UserSignSuccessDialog dialog) {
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
        // Calls the dialog's static handleClick with the stored dialog and the clicked view.
        UserSignSuccessDialog.handleClick(dialog, view);
    }
}
