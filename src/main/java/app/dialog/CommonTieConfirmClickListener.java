/*
 * Forwards each onThrottleClick to the static CommonTieDialog.onConfirmClick, passing the dialog
 * stored at construction and the clicked view.
 */
package app.dialog;

import android.view.View;

import app.media.ClickThrottleListener;
import com.evdarex.sliao.ui.widget.CommonTieDialog;

public final class CommonTieConfirmClickListener implements ClickThrottleListener {
    public final CommonTieDialog dialog;

    public CommonTieConfirmClickListener(CommonTieDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void onThrottleClick(View view) {
        CommonTieDialog.onConfirmClick(dialog, view);
    }
}
