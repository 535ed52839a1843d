/*
 * Forwards each onThrottleClick to the static NewUserGiftBagDialog.onGiftBagClick, passing the
 * dialog stored at construction along with the clicked view.
 */
package app.dialog;

import android.view.View;

import app.media.ClickThrottleListener;
import com.evdarex.sliao.ui.widget.NewUserGiftBagDialog;

public final class NewUserGiftBagClickListener implements ClickThrottleListener {
    public final NewUserGiftBagDialog dialog;

    public NewUserGiftBagClickListener(NewUserGiftBagDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void onThrottleClick(View view) {
        NewUserGiftBagDialog.onGiftBagClick(dialog, view);
    }
}
