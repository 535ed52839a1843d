/*
 * Forwards each onThrottleClick to the static BlackOptPopup.onOptionClick, passing the popup
 * stored at construction and the clicked view.
 */
package app.dialog;

import android.view.View;

import app.media.ClickThrottleListener;
import com.evdarex.sliao.ui.widget.BlackOptPopup;

public final class BlackOptPopupClickListener implements ClickThrottleListener {
    public final BlackOptPopup dialog;

    public BlackOptPopupClickListener(BlackOptPopup dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void onThrottleClick(View view) {
        BlackOptPopup.onOptionClick(dialog, view);
    }
}
