/*
 * Click listener that ties one ExitUnreadDialog to that dialog's static cancel handler, throttled
 * through ClickThrottleHelper.
 */
package dialog.exit;

import android.view.View;

import app.media.ClickThrottleHelper;
import app.media.ClickThrottleListener;

import com.evdarex.sliao.ui.main.ExitUnreadDialog;

public final class ExitUnreadDialogCancelClick
    implements ClickThrottleListener
{

    public ExitUnreadDialogCancelClick( ExitUnreadDialog exitunreaddialog )
    {
        dialog = exitunreaddialog;
    }

    @Override
    public final void onThrottleClick( View view )
    {
        ExitUnreadDialog.handleCancelClick( dialog, view );
    }

    @Override
    public int getThrottleInterval()
    {
        return ClickThrottleHelper.getThrottleInterval( this );
    }

    @Override
    public void onClick( View view )
    {
        // Raw clicks go to ClickThrottleHelper first; in this class only onThrottleClick calls
        // ExitUnreadDialog.handleCancelClick with the stored dialog.
        ClickThrottleHelper.performThrottledClick( this, view );
    }

    public final ExitUnreadDialog dialog;
}
