/*
 * Forwards each onThrottleClick to the static CommonTipDialog.onTipClick, passing the dialog
 * stored at construction and the clicked view.
 */
package app.dialog;

import android.view.View;

import app.media.ClickThrottleListener;
import com.evdarex.sliao.ui.widget.CommonTipDialog;

public final class CommonTipClickListener implements ClickThrottleListener {
    public final CommonTipDialog dialog;

    public CommonTipClickListener(CommonTipDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void onThrottleClick(View view) {
        CommonTipDialog.onTipClick(dialog, view);
    }
}
