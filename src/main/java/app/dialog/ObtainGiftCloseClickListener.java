/*
 * Forwards each onThrottleClick to the static ObtainGiftDialog.onCloseClick, passing the dialog
 * stored at construction and the clicked view.
 */
package app.dialog;

import android.view.View;

import app.media.ClickThrottleListener;
import com.evdarex.sliao.ui.widget.ObtainGiftDialog;

public final class ObtainGiftCloseClickListener implements ClickThrottleListener {
    public final ObtainGiftDialog dialog;

    public ObtainGiftCloseClickListener(ObtainGiftDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void onThrottleClick(View view) {
        ObtainGiftDialog.onCloseClick(dialog, view);
    }
}
