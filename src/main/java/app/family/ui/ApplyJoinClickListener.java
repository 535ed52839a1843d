/*
 * Adapts the confirm button of ApplyJoinFamilyDialog to ClickThrottleListener. onClick and
 * getThrottleInterval both delegate to ClickThrottleHelper, while onThrottleClick forwards the
 * dialog, the application text field and the clicked view to ApplyJoinFamilyDialog.onConfirmClick.
 */
package app.family.ui;

import android.view.View;
import android.widget.EditText;

import app.media.ClickThrottleHelper;
import app.media.ClickThrottleListener;

public final class ApplyJoinClickListener implements ClickThrottleListener {

    public final ApplyJoinFamilyDialog dialog;
    public final EditText inputField;

    public ApplyJoinClickListener(ApplyJoinFamilyDialog dialog, EditText inputField) {
        this.dialog = dialog;
        this.inputField = inputField;
    }

    @Override
    public void onClick(View view) { ClickThrottleHelper.performThrottledClick(this, view); }
    @Override
    public int getThrottleInterval() { return ClickThrottleHelper.getThrottleInterval(this); }
    @Override
    public final void onThrottleClick(final View view) { ApplyJoinFamilyDialog.onConfirmClick(dialog, inputField, view); }

}
