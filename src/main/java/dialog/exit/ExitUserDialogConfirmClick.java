/*
 * Click listener that ties one ExitUserDialog to that dialog's static confirm handler, throttled
 * through ClickThrottleHelper.
 */
package dialog.exit;

import android.view.View;

import app.media.ClickThrottleHelper;
import app.media.ClickThrottleListener;

import com.evdarex.sliao.ui.main.ExitUserDialog;

public final class ExitUserDialogConfirmClick
    implements ClickThrottleListener
{

    public ExitUserDialogConfirmClick( ExitUserDialog exituserdialog )
    {
        dialog = exituserdialog;
    }

    @Override
    public final void onThrottleClick( View view )
    {
        ExitUserDialog.handleConfirmClick( dialog, view );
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
        // ExitUserDialog.handleConfirmClick with the stored dialog.
        ClickThrottleHelper.performThrottledClick( this, view );
    }

    public final ExitUserDialog dialog;
}
