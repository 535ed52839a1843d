/*
 * Stateless listener. onClick routes through ClickThrottleHelper.performThrottledClick with
 * itself, and onThrottleClick gives only the view to
 * FirstRechargeDiscountCountdownView.handleClick, since no instance is held.
 */
package app.dialog;

import android.view.View;

import app.media.ClickThrottleHelper;
import app.media.ClickThrottleListener;

import com.evdarex.sliao.ui.widget.FirstRechargeDiscountCountdownView;

public final class FirstRechargeCountdownClick implements ClickThrottleListener {
    @Override
    public int getThrottleInterval() {
        return ClickThrottleHelper.getThrottleInterval(this);
    }

    @Override
    public void onClick(View view) {
        ClickThrottleHelper.performThrottledClick(this, view);
    }

    @Override
    public final void onThrottleClick(View view) {
        // With no target stored, the static handler gets only the clicked view, so one instance
        // can serve several views.
        FirstRechargeDiscountCountdownView.handleClick(view);
    }
}
