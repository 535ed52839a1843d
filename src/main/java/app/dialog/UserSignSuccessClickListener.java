/*
 * Forwards each onThrottleClick to the static UserSignSuccessDialog.onConfirmClick, passing the
 * dialog stored at construction along with the clicked view.
 */
package app.dialog;

import android.view.View;

import app.media.ClickThrottleListener;
import com.evdarex.sliao.ui.widget.UserSignSuccessDialog;

public final class UserSignSuccessClickListener implements ClickThrottleListener {
    public final UserSignSuccessDialog dialog;

    public UserSignSuccessClickListener(UserSignSuccessDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void onThrottleClick(View view) {
        UserSignSuccessDialog.onConfirmClick(dialog, view);
    }
}
