/*
 * Click listener that ties one ExitFirstRechargeDialog to that dialog's static cancel handler,
 * with throttling supplied by ClickThrottleHelper.
 */
package dialog.exit;

import android.view.View;

import app.media.ClickThrottleHelper;
import app.media.ClickThrottleListener;

import com.evdarex.sliao.ui.main.ExitFirstRechargeDialog;

public final class ExitFirstRechargeDialogCancelClick
    implements ClickThrottleListener
{

    public ExitFirstRechargeDialogCancelClick( ExitFirstRechargeDialog exitfirstrechargedialog )
    {
        dialog = exitfirstrechargedialog;
    }

    @Override
    public final void onThrottleClick( View view )
    {
        ExitFirstRechargeDialog.onCancelClick( dialog, view );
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
        // ExitFirstRechargeDialog.onCancelClick with the stored dialog.
        ClickThrottleHelper.performThrottledClick( this, view );
    }

    public final ExitFirstRechargeDialog dialog;
}
