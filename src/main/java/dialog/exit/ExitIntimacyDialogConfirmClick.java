/*
 * Click listener that ties one ExitIntimacyDialog to that dialog's static confirm handler,
 * throttled through ClickThrottleHelper.
 */
package dialog.exit;

import android.view.View;

import app.media.ClickThrottleHelper;
import app.media.ClickThrottleListener;

import com.evdarex.sliao.ui.main.ExitIntimacyDialog;

public final class ExitIntimacyDialogConfirmClick
    implements ClickThrottleListener
{

    public ExitIntimacyDialogConfirmClick( ExitIntimacyDialog exitintimacydialog )
    {
        dialog = exitintimacydialog;
    }

    @Override
    public final void onThrottleClick( View view )
    {
        ExitIntimacyDialog.onConfirmClick( dialog, view );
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
        // ExitIntimacyDialog.onConfirmClick with the stored dialog.
        ClickThrottleHelper.performThrottledClick( this, view );
    }

    public final ExitIntimacyDialog dialog;
}
