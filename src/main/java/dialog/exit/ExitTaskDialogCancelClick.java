/*
 * Click listener that ties one ExitTaskDialog to that dialog's static cancel handler, throttled
 * through ClickThrottleHelper.
 */
package dialog.exit;

import android.view.View;

import app.media.ClickThrottleHelper;
import app.media.ClickThrottleListener;

import com.evdarex.sliao.ui.main.ExitTaskDialog;

public final class ExitTaskDialogCancelClick
    implements ClickThrottleListener
{

    public ExitTaskDialogCancelClick( ExitTaskDialog exittaskdialog )
    {
        dialog = exittaskdialog;
    }

    @Override
    public final void onThrottleClick( View view )
    {
        ExitTaskDialog.onCancelClick( dialog, view );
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
        // ExitTaskDialog.onCancelClick with the stored dialog.
        ClickThrottleHelper.performThrottledClick( this, view );
    }

    public final ExitTaskDialog dialog;
}
