/*
 * Click listener that ties one ExitIntimacyDialog to that dialog's static cancel handler,
 * throttled through ClickThrottleHelper.
 */
package dialog.exit;

import android.view.View;

import app.media.ClickThrottleHelper;
import app.media.ClickThrottleListener;

import com.evdarex.sliao.ui.main.ExitIntimacyDialog;

public final class ExitIntimacyDialogCancelClick
    implements ClickThrottleListener
{

    public ExitIntimacyDialogCancelClick( ExitIntimacyDialog exitintimacydialog )
    {
        dialog = exitintimacydialog;
    }

    @Override
    public final void onThrottleClick( View view )
    {
        ExitIntimacyDialog.onCancelClick( dialog, view );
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
        // ExitIntimacyDialog.onCancelClick with the stored dialog.
        ClickThrottleHelper.performThrottledClick( this, view );
    }

    public final ExitIntimacyDialog dialog;
}
