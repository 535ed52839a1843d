/*
 * Listener bound to one PrivacyPolicyDialog. onClick passes itself and the view to
 * ClickThrottleHelper.performThrottledClick, and getThrottleInterval also defers to the helper.
 */
package app.dialog;

import android.view.View;

import app.media.ClickThrottleHelper;
import app.media.ClickThrottleListener;

import com.evdarex.sliao.ui.widget.PrivacyPolicyDialog;

public final class PrivacyPolicyDialogPrimaryClick implements ClickThrottleListener {
    /**
     * Final reference that every primary-click call passes on.
     */
    public final PrivacyPolicyDialog dialog;

    public PrivacyPolicyDialogPrimaryClick(PrivacyPolicyDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public int getThrottleInterval() {
        return ClickThrottleHelper.getThrottleInterval(this);
    }

    @Override
    public void onClick(View view) {
        ClickThrottleHelper.performThrottledClick(this, view);
    }

    @Override
    public final void onThrottleClick(View view) {
        // Calls the dialog's static primary handler with the stored dialog and the clicked view.
        PrivacyPolicyDialog.handlePrimaryClick(dialog, view);
    }
}
