/*
 * Listener holding one RoomGiftDialog, built like ActionsWidgetClick but ending in the
 * send-to-family handler. Clicks and the interval query go through ClickThrottleHelper with this
 * listener.
 */
package app.dialog;

import android.view.View;

import app.media.ClickThrottleHelper;
import app.media.ClickThrottleListener;

import com.evdarex.sliao.ui.widget.RoomGiftDialog;

public final class ActionsWidgetSecondaryClick implements ClickThrottleListener {
    /**
     * Assigned once; each onThrottleClick passes this same dialog on.
     */
    public final RoomGiftDialog widget;

    public ActionsWidgetSecondaryClick(RoomGiftDialog widget) {
        this.widget = widget;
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
        // Delegates to the static send-to-family handler with the held dialog and view.
        RoomGiftDialog.onSendToFamilyClickStatic(widget, view);
    }
}
