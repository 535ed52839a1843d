/*
 * Forwards each onThrottleClick to the static UsbSeecureTipsDialog.onTipsClick, passing the dialog
 * stored at construction along with the clicked view.
 */
package app.dialog;

import android.view.View;

import app.media.ClickThrottleListener;
import com.evdarex.sliao.ui.widget.UsbSeecureTipsDialog;

public final class UsbSecureTipsClickListener implements ClickThrottleListener {
    public final UsbSeecureTipsDialog dialog;

    public UsbSecureTipsClickListener(UsbSeecureTipsDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void onThrottleClick(View view) {
        UsbSeecureTipsDialog.onTipsClick(dialog, view);
    }
}
