/*
 * Sends each view click to ClickThrottleHelper.performThrottledClick together with this listener,
 * and forwards clicks that arrive in onThrottleClick to the static
 * BindCodeActivity.relayOpenRecords with the stored activity and the clicked view.
 */
package app.mine.click;

import android.view.View;

import com.evdarex.sliao.ui.mine.BindCodeActivity;

import app.media.ClickThrottleHelper;
import app.media.ClickThrottleListener;

public final class BindCodeClickListener implements ClickThrottleListener {

    public final BindCodeActivity activity;


    public BindCodeClickListener(BindCodeActivity activity) {
        this.activity = activity;
    }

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
        // The handler is static, so the activity captured at construction is passed in explicitly.
        BindCodeActivity.relayOpenRecords(activity, view);
    }
}
