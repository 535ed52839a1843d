/*
 * Forwards each onThrottleClick to the static AppUpgradeDialog.onLaterClick, passing the dialog
 * given at construction and the clicked view.
 */
package app.dialog;

import android.view.View;

import app.media.ClickThrottleListener;
import com.evdarex.sliao.ui.widget.AppUpgradeDialog;

public final class AppUpgradeLaterClickListener implements ClickThrottleListener {
    public final AppUpgradeDialog dialog;

    public AppUpgradeLaterClickListener(AppUpgradeDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void onThrottleClick(View view) {
        AppUpgradeDialog.onLaterClick(dialog, view);
    }
}
