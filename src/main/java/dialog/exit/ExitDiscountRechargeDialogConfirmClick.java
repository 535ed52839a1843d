/*
 * Click listener that ties one ExitDiscountRechargeDialog to that dialog's static confirm handler,
 * throttled through ClickThrottleHelper.
 */
package dialog.exit;

import android.view.View;

import app.media.ClickThrottleHelper;
import app.media.ClickThrottleListener;

import com.evdarex.sliao.ui.main.ExitDiscountRechargeDialog;

public final class ExitDiscountRechargeDialogConfirmClick implements ClickThrottleListener {
   public final ExitDiscountRechargeDialog dialog;

   public ExitDiscountRechargeDialogConfirmClick( ExitDiscountRechargeDialog exitdiscountrechargedialog )
   {
      dialog = exitdiscountrechargedialog;
   }

   @Override
   public final void onThrottleClick( View view )
   {
      ExitDiscountRechargeDialog.onConfirmClick( dialog, view );
   }

   @Override
   public int getThrottleInterval() {
		return ClickThrottleHelper.getThrottleInterval(this);
	}

   @Override
   public void onClick(View view) {
		// Raw clicks are handed to ClickThrottleHelper; in this class only onThrottleClick reaches
		// ExitDiscountRechargeDialog.onConfirmClick, with the stored dialog.
		ClickThrottleHelper.performThrottledClick(this,view);
	}
}
