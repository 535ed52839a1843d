/*
 * Routes clicks on the explain icon to TreasureBoxCreatedDialog.onExplainClick, which tells every
 * registered RoomBoxDialogListener that an explanation was requested.
 */
package roombox;

import android.view.View;

import app.media.ClickThrottleListener;

public final class ExplainClickListener implements ClickThrottleListener {
    public final TreasureBoxCreatedDialog dialog;

    public ExplainClickListener(TreasureBoxCreatedDialog treasureBoxCreatedDialog) {
        this.dialog = treasureBoxCreatedDialog;
    }

    @Override
    public final void onThrottleClick(View view) {
        TreasureBoxCreatedDialog.onExplainClick(this.dialog, view);
    }
}
