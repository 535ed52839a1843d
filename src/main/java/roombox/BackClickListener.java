/*
 * Routes each click delivered through ClickThrottleListener to
 * TreasureBoxRecordDialog.onBackClick, passing the dialog captured at construction, which
 * dismisses that dialog.
 */
package roombox;

import android.view.View;

import app.media.ClickThrottleListener;

public final class BackClickListener implements ClickThrottleListener {
    public final TreasureBoxRecordDialog dialog;

    public BackClickListener(TreasureBoxRecordDialog treasureBoxRecordDialog) {
        this.dialog = treasureBoxRecordDialog;
    }

    @Override
    public final void onThrottleClick(View view) {
        TreasureBoxRecordDialog.onBackClick(this.dialog, view);
    }
}
