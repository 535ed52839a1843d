/*
 * Click listener that ties one ExitDiscountRechargeDialog to that dialog's static cancel handler,
 * with throttling supplied by ClickThrottleHelper.
 */
package dialog.exit;

import android.view.View;

import app.media.ClickThrottleHelper;
import app.media.ClickThrottleListener;

import com.evdarex.sliao.ui.main.ExitDiscountRechargeDialog;

public final class ExitDiscountRechargeDialogCancelClick
    implements ClickThrottleListener
{

    public ExitDiscountRechargeDialogCancelClick( ExitDiscountRechargeDialog exitdiscountrechargedialog )
    {
        dialog = exitdiscountrechargedialog;
    }

    @Override
    public final void onThrottleClick( View view )
    {
        ExitDiscountRechargeDialog.onCancelClick( dialog, view );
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
        // ExitDiscountRechargeDialog.onCancelClick, passing the stored dialog.
        ClickThrottleHelper.performThrottledClick( this, view );
    }

    public final ExitDiscountRechargeDialog dialog;
}
