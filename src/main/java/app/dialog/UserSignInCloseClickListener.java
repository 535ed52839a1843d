/*
 * Forwards each onThrottleClick to the static UserSignInDialog.onCloseClick, passing the dialog
 * stored at construction and the clicked view.
 */
package app.dialog;

import android.view.View;

import app.media.ClickThrottleListener;
import com.evdarex.sliao.ui.widget.UserSignInDialog;

public final class UserSignInCloseClickListener implements ClickThrottleListener {
    public final UserSignInDialog dialog;

    public UserSignInCloseClickListener(UserSignInDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void onThrottleClick(View view) {
        UserSignInDialog.onCloseClick(dialog, view);
    }
}
