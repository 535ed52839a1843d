/*
 * Click listener that ties one ExitTaskDialog to that dialog's static confirm handler, throttled
 * through ClickThrottleHelper.
 */
package dialog.exit;

import android.view.View;

import app.media.ClickThrottleHelper;
import app.media.ClickThrottleListener;

import com.evdarex.sliao.ui.main.ExitTaskDialog;

public final class ExitTaskDialogConfirmClick
    implements ClickThrottleListener
{

    public ExitTaskDialogConfirmClick( ExitTaskDialog exittaskdialog )
    {
        dialog = exittaskdialog;
    }

    @Override
    public final void onThrottleClick( View view )
    {
        ExitTaskDialog.onConfirmClick( dialog, view );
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
        // ExitTaskDialog.onConfirmClick with the stored dialog.
        ClickThrottleHelper.performThrottledClick( this, view );
    }

    public final ExitTaskDialog dialog;
}
