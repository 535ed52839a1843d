/*
 * Forwards each onThrottleClick to the static CommonWhiteDialog.onCancelClick, passing the dialog
 * given at construction together with the clicked view.
 */
package app.dialog;

import android.view.View;

import app.media.ClickThrottleListener;
import com.evdarex.sliao.ui.widget.CommonWhiteDialog;

public final class CommonWhiteCancelClickListener implements ClickThrottleListener {
    public final CommonWhiteDialog dialog;

    public CommonWhiteCancelClickListener(CommonWhiteDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void onThrottleClick(View view) {
        CommonWhiteDialog.onCancelClick(dialog, view);
    }
}
