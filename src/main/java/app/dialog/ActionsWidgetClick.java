/*
 * Listener holding one RoomGiftDialog. onClick passes itself and the view to
 * ClickThrottleHelper.performThrottledClick, and the interval also comes from the helper.
 */
package app.dialog;

import android.view.View;

import app.media.ClickThrottleHelper;
import app.media.ClickThrottleListener;

import com.evdarex.sliao.ui.widget.RoomGiftDialog;

public final class ActionsWidgetClick implements ClickThrottleListener {
    /**
     * Final reference given to every send-to-users call from this listener.
     */
    public final RoomGiftDialog widget;

    public ActionsWidgetClick(RoomGiftDialog widget) {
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
        // Calls the dialog's static send-to-users handler with the stored dialog and the clicked
        // view.
        RoomGiftDialog.onSendToUsersClickStatic(widget, view);
    }
}
