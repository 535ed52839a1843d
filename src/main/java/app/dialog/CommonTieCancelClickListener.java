/*
 * Forwards each onThrottleClick to the static CommonTieDialog.onCancelClick, passing the dialog
 * stored at construction and the clicked view.
 */
package app.dialog;

import android.view.View;

import app.media.ClickThrottleListener;
import com.evdarex.sliao.ui.widget.CommonTieDialog;

public final class CommonTieCancelClickListener implements ClickThrottleListener {
    public final CommonTieDialog dialog;

    public CommonTieCancelClickListener(CommonTieDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void onThrottleClick(View view) {
        CommonTieDialog.onCancelClick(dialog, view);
    }
}
