/*
 * Click listener bound to one ExchangeCardGiftBagDialog. Raw clicks go to ClickThrottleHelper, and
 * the throttled callback forwards the clicked view to the dialog's static onFourthClick handler.
 */
package app.mine.share;

import android.view.View;

import com.evdarex.sliao.ui.mine.widget.ExchangeCardGiftBagDialog;

import app.media.ClickThrottleHelper;
import app.media.ClickThrottleListener;

public final class ExchangeCardGiftBagClickListener4 implements ClickThrottleListener {

    /**
     * Final reference given at construction; each throttled click uses this same dialog.
     */
    public final ExchangeCardGiftBagDialog dialog;

    public ExchangeCardGiftBagClickListener4(ExchangeCardGiftBagDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public int getThrottleInterval() {
        return ClickThrottleHelper.getThrottleInterval(this);
    }

    @Override
    public void onClick(View v) {
        ClickThrottleHelper.performThrottledClick(this, v);
    }

    @Override
    public final void onThrottleClick(View v){
        // The static handler needs the dialog as an explicit first argument.
        ExchangeCardGiftBagDialog.onFourthClick(dialog, v);
    }
}
